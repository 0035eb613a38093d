/*
 * Has the same View callbacks as ChangePwdContract, namely success, countdown start and hint, and
 * a Presenter with no methods of its own.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface ForgetPwdContract {
    interface View : BaseContract.BaseView {
        fun success()
        fun startCountDown()
        fun hint(msg:String)
    }

    interface Presenter<ForgetPwdContract> : BaseContract.BasePresenter<ForgetPwdContract>
}

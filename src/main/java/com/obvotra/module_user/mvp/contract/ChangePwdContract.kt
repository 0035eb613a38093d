/*
 * Declares View callbacks for success, starting a countdown and showing a message, and a Presenter
 * with no methods of its own.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface ChangePwdContract {
    interface View : BaseContract.BaseView {
        fun success()
        fun startCountDown()
        fun hint(msg:String)
    }

    interface Presenter<ChangePwdContract> : BaseContract.BasePresenter<ChangePwdContract>
}

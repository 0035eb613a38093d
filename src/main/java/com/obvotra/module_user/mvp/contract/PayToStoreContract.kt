/*
 * pay2Store sends a name, a Double num and a password, and the View answers through paySuccess or
 * a hint message.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface PayToStoreContract {
    interface View : BaseContract.BaseView {
        fun paySuccess()
        fun hint(msg:String)
    }

    interface Presenter<PayToStoreContract> : BaseContract.BasePresenter<PayToStoreContract> {
        fun pay2Store(name: String, num: Double, pwd: String)
    }
}

/*
 * addUser submits a parameter map, getMobileCode takes a mobile number beside the View's
 * startCountDown, and openRegisterInfo takes content text, with getInfo its Presenter counterpart.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface UserRegisterContract {

    interface View : BaseContract.BaseView {
        fun success()
        fun startCountDown()
        fun hint(msg:String)
        fun openRegisterInfo(content:String)
    }

    interface Presenter<UserRegisterContract> : BaseContract.BasePresenter<UserRegisterContract> {
        fun addUser(params: HashMap<String, String>)
        fun getMobileCode(mobile: String)
        fun getInfo()
    }
}

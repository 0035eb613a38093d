/*
 * Declares a View that shows a UserBean, reacts to exit or shows an error message, and a Presenter
 * with no extra methods.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.UserBean

interface MeContract {
    interface View : BaseContract.BaseView {
        fun setViewData(bean:UserBean)
        fun exit()
        fun showError(msg:String)
    }

    interface Presenter<MeContract> : BaseContract.BasePresenter<MeContract>
}

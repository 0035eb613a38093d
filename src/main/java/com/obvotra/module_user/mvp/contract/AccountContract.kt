/*
 * Describes a paged account list, where the Presenter takes a page and account type and the View
 * replaces or appends AccountBean rows.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.AccountBean

interface AccountContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: List<AccountBean>)
        fun addViewData(data: List<AccountBean>)
        fun hint(msg:String)
    }

    /**
     * AccountContract here is a type parameter handed to BasePresenter, not the enclosing
     * interface.
     */
    interface Presenter<AccountContract> : BaseContract.BasePresenter<AccountContract> {
        fun getData(page: Int, accountType: Int)
        fun getStoreData(page: Int, accountType: Int)
    }
}

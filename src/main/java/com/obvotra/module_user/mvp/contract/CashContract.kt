/*
 * Gives a View that shows bank name, branch, account, number, a hint text and money, plus success
 * and message callbacks, and a bare Presenter.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface CashContract {

    interface View : BaseContract.BaseView {
        fun setViewData(bankName:String,bankBranch:String,bankAccount:String,bankNo:String,hint:String,money:String)
        fun success()
        fun hint(msg:String)
    }

    interface Presenter<CashContract> : BaseContract.BasePresenter<CashContract>
}

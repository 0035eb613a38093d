/*
 * orderPay sends an order number, password and two type strings, and the View answers with
 * paySuccess, goThirdPay given a number and price, or hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface OrderPayContract {
    interface View : BaseContract.BaseView {
        fun hint(msg:String)
        fun goThirdPay(no:String,price:String)
        fun paySuccess()
    }

    interface Presenter<OrderPayContract> : BaseContract.BasePresenter<OrderPayContract> {
        fun orderPay(ordersn: String, password: String, type: String, ordertype: String)
    }
}

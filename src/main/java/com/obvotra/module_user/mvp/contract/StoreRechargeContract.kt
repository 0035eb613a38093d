/*
 * getRechargeOrder takes num and type strings, and the View answers through goPay, with type,
 * order number and money, or through hint.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract

interface StoreRechargeContract {
    interface View : BaseContract.BaseView {
        fun goPay(type:String,orderNo:String,money:String)
        fun hint(msg:String)
    }

    interface Presenter<StoreRechargeContract> : BaseContract.BasePresenter<StoreRechargeContract> {
        fun getRechargeOrder(num: String, type: String)
    }
}

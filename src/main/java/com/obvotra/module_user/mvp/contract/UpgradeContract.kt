/*
 * getType loads UpgradeBean options for setViewData, and getUpgradeOrder, given a Boolean type and
 * Int usertype, pairs with goPay receiving an order number and money.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.UpgradeBean

interface UpgradeContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: List<UpgradeBean>)
        fun goPay(orderno:String,money:String)
        fun hint(msg:String)
    }

    interface Presenter<UpgradeContract> : BaseContract.BasePresenter<UpgradeContract> {
        fun getType()
        fun getUpgradeOrder(type: Boolean, usertype: Int)
    }
}

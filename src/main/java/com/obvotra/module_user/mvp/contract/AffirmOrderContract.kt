/*
 * Backs an order confirmation screen whose AffirmBean comes from getAffirmData (ids may be null)
 * or from nowBuy with proId, styleid and pronum, while getOrder and getOrderNow each submit a
 * parameter map whose OrderPayBean reaches setOrder.
 */
package com.obvotra.module_user.mvp.contract

import com.obvotra.lib_common.mvp.BaseContract
import com.obvotra.module_user.bean.AffirmBean
import com.obvotra.module_user.bean.OrderPayBean

interface AffirmOrderContract {
    interface View : BaseContract.BaseView {
        fun setViewData(data: AffirmBean)
        fun setOrder(data:OrderPayBean)
        fun hint(msg:String)
    }

    interface Presenter<AffirmOrderContract> : BaseContract.BasePresenter<AffirmOrderContract> {
        fun getAffirmData(ids: String?)
        fun getOrder(params: HashMap<String, String>)
        fun nowBuy(proId: String, styleid: String, pronum: String)
        fun getOrderNow(params: HashMap<String, String>)
    }
}

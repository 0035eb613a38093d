/*
 * Backs an order list whose rows are MultiItemEntity values from BaseRecyclerViewAdapterHelper, so
 * one list can mix item types, while getData takes a type and page, cancelOrder an id, and results
 * return through set, add, fail or refresh.
 */
package com.obvotra.module_user.mvp.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.mvp.BaseContract

interface OrderListContract {
    interface View : BaseContract.BaseView {
        fun setViewData(dataList:ArrayList<MultiItemEntity>)
        fun addViewData(dataList:ArrayList<MultiItemEntity>)
        fun fail(msg:String)
        fun refresh(msg:String)
    }

    interface Presenter<OrderListContract> : BaseContract.BasePresenter<OrderListContract> {
        fun getData(type: String, page: Int)
        fun cancelOrder(id: String)
    }
}

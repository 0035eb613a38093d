/*
 * Carries one order's supplier, status, amounts and shipping fields plus a list of
 * OrderListGoodBean items, and acts as a title-type row in the multi-type order list.
 */
package com.obvotra.module_user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_user.adapter.OrderListAdapter

data class OrderListBean(
    var innerorderid: String,
    var supplierid: String,
    var supname: String,
    var staname: String,
    var status: Int,

    var goodsamount: Double,
    var orderamount: Double,
    var ishit: Int,
    var expcode: String,
    var awbno: String,
    var freight: Double,

    var voo: MutableList<OrderListGoodBean>
) : MultiItemEntity {
    /**
     * Always returns the adapter's title view type.
     */
    override fun getItemType(): Int = OrderListAdapter.ITEM_TITLE
}

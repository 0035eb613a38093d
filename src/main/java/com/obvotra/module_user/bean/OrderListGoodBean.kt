package com.obvotra.module_user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_user.adapter.OrderListAdapter

/**
 * One goods line of an order; every instance shares item type 1002.
 */
data class OrderListGoodBean(
    var proid: Int,
    var img: String,
    var proname: String,
    var stylename: String,
    var price: Double,
    var pronum: Int
) : MultiItemEntity {
    // View type used by the order list adapter for goods rows
    override fun getItemType(): Int = OrderListAdapter.ITEM_CONTENT
}

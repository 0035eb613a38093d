/*
 * Carries an order's count, price, amounts, status and shipping fields as the bottom-type row in
 * the multi-type order list.
 */
package com.obvotra.module_user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_user.adapter.OrderListAdapter

data class OrderListBotBean(
    var num: Int,
    var price: Double,
    var orderAmount: Double,
    var innerorderid:String,
    var status:Int,
    var ishit:Int,
    var awbno: String,
    var expcode: String,
    var freight: Double
) : MultiItemEntity {
    /**
     * Always returns the adapter's bottom view type.
     */
    override fun getItemType(): Int = OrderListAdapter.ITEM_BOTTOM
}

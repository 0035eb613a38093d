/*
 * Holds a store's cart goods in sub with a checked flag, and serves as an expandable title row in
 * the cart list.
 */
package com.obvotra.module_user.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_user.adapter.CartAdapter

data class CartStoreBean(
        var isCheck:Boolean,
        var sub:ArrayList<CartGoodBean>,
        var supid:String,
        var supname:String
) : AbstractExpandableItem<CartGoodBean>(),MultiItemEntity{
    /**
     * Level 0 puts the store at the top of the expandable tree.
     */
    override fun getLevel(): Int = 0

    override fun getItemType(): Int = CartAdapter.SHOP_CAR_TITLE
}

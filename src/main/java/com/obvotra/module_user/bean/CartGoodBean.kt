/*
 * Holds one goods entry of the cart, with its checked flag, quantity, prices and product fields.
 */
package com.obvotra.module_user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_user.adapter.CartAdapter

data class CartGoodBean(
        var isCheck:Boolean,
        var storeId:String,
        var pronum: Int,
        var giveintegral:Double,
        var proid:String,
        var shopprice:Double,
        var proname:String,
        var stylename:String,
        var id:String,
        var consumeintegral:String,
        var proimg:String,
        var status:Int
):MultiItemEntity{
    /**
     * Each goods entry reports the content row type, so the cart list can tell it apart from store
     * title rows.
     */
    override fun getItemType(): Int =CartAdapter.SHOP_CAR_CONTENT

}

/*
 * Wraps one home-page row for a multi-type list adapter; a row can carry a good, advert lists, a
 * supplier advert or a notice block.
 */
package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeItemBean:MultiItemEntity {
    //商品 为了首页多Type
    var good: HomeGoodBean? = null
    //轮播 快捷 等...
    var banner:List<HomeAdvertBean> = mutableListOf()
    var fast: List<HomeAdvertBean> = mutableListOf()
    var supplierad: String =""
    var earead: List<HomeAdvertBean> = mutableListOf()

    var noticelist: HomeNoticeBean?=null


    /**
     * Starts at 0 until setItemType is called; getItemType hands this value to the adapter to
     * choose the row's view.
     */
    private var itemType :Int =0

    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(type:Int){
        itemType = type
    }

}

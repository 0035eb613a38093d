/*
 * Multi-type list entry carrying banner and shortcut lists, with a view type that can be set.
 */
package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class StoreHomeTempBean: MultiItemEntity {
    /**
     * Reads 0 until setItemType is called.
     */
    private var itemType: Int = 0
    var banner: List<StoreHomeBannerBean> = mutableListOf()
    var fast: List<StoreHomeFastBean> = mutableListOf()

    override fun getItemType(): Int = itemType

    fun setItemType(type: Int) {
        itemType = type
    }
}

package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class StoreHomeTempBean: MultiItemEntity {
    /**
     * Starts at 0 and is writable, unlike StoreHomeItemBean's fixed type.
     */
    override var itemType: Int = 0
    var banner: MutableList<StoreHomeBannerBean> = mutableListOf()
    var fast: MutableList<StoreHomeFastBean> = mutableListOf()
}

/*
 * Describes one store with contact, location, logo and banner strings, and reports a fixed view
 * type so a multi-type list adapter can render it.
 */
package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.module_product.adapter.StoreHomeAdapter

/**
 * ID is an Int here, unlike the String ID in StoreInfoBean.
 */
data class StoreHomeItemBean(
    var ID: Int,
    var Name: String,
    var Mobile: String,
    var Province: String,
    var City: String,
    var Area: String,
    var Address: String,
    var SupplierLogo: String,
    var SupplierBannerForApp: String
): MultiItemEntity {
    // Fixed view type of store entries in the multi-type list
    override fun getItemType(): Int = StoreHomeAdapter.ITEM_ITEM
}

package com.obvotra.module_product.bean

/**
 * 品牌/门店
 */
data class StoreListBean(
    var ID: Int,
    var Name: String,
    var Mobile: String,
    var Province: String,
    var City: String,
    var Area: String,
    var Address: String,
    var SupplierLogo: String,
    var SupplierBannerForApp: String,
    var distance: String
)

/*
 * Holds a store's profile: name, mobile, province, city, area, address, logo, banner, remark and
 * type category; every field, even ishow, is kept as a string.
 */
package com.obvotra.module_product.bean

data class StoreBaseInfoBean(
    var Name: String,
    var Mobile: String,
    var Province: String,
    var City: String,
    var Area: String,
    var Address: String,
    var SupplierLogo: String,
    var SupplierBannerForApp: String,
    var Remark: String,
    var SupplierTypecate: String,
    var ishow: String
)

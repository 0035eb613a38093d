/*
 * Holds full details of one store, including a remark and map latitude and longitude, all stored
 * as strings.
 */
package com.obvotra.module_product.bean

data class StoreInfoBean(
    var ID: String,
    var Name: String,
    var Mobile: String,
    var Province: String,
    var City : String,
    var Area : String,
    var Address: String,
    var SupplierLogo: String,
    var SupplierBannerForApp: String,
    var Remark: String,
    var MapLat: String,
    var MapLng: String
)

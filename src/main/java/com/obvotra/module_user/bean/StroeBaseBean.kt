/*
 * Data holder for a supplier's store profile: name, mobile, address parts, logo and banner images,
 * remark, type, ishow and account values, all kept as strings.
 */
package com.obvotra.module_user.bean

data class StroeBaseBean(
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
    var ishow: String,
    var Accountumoney: String,
    var Accountpv: String
)

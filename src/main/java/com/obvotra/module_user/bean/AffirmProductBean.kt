/*
 * Carries one product's image, names, shopprice and pronum, with value equality from the data
 * class.
 */
package com.obvotra.module_user.bean

data class AffirmProductBean(
        var img: String,
        var proname: String,
        var stylename: String,
        var shopprice: Double,
        var pronum: Int//购买数量
)

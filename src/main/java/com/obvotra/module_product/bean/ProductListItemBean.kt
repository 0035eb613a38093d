/*
 * One row of a product list, which adds pronum, a field that ProductInfoBean lacks.
 */
package com.obvotra.module_product.bean

data class ProductListItemBean(
    var ishit:Int,
    var proid: Int,
    var proname: String,
    var vipprice: Double,
    var marketprice:Double ,
    var proimg: String,
    var pronum: Int
)

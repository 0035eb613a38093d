/*
 * Holds the core fields of one product, nested in ProductDetailBean and Serializable so that
 * record can serialize; isCollection is a String, not a Boolean.
 */
package com.obvotra.module_product.bean

import java.io.Serializable

data class ProductInfoBean(
    var ishit:Int,
    var proid: Int,
    var proname: String,
    var marketprice:Double ,
    var vipprice: Double,
    var proimg: String,
    var procontent:String,
    var isCollection:String,

): Serializable

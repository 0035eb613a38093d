/*
 * Groups one product's info, its image list and two style lists into a single Serializable record.
 */
package com.obvotra.module_product.bean

import java.io.Serializable

data class ProductDetailBean(
    var datails: ProductInfoBean,
    var imgalbum: MutableList<String>,
    var goodsstyle:MutableList<ProductSpecBean>,
    var goodsstyle1:MutableList<ProductSpecYanBean>
) : Serializable

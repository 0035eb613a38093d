/*
 * Holds one home banner's image and link, plus an integer type.
 */
package com.obvotra.module_product.bean

data class StoreHomeBannerBean(
    var img: String,
    var link: String,
    var type: Int
)

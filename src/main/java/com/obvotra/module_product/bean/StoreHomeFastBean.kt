/*
 * Plain holder pairing a numeric ID with a name and image string.
 */
package com.obvotra.module_product.bean

data class StoreHomeFastBean(
    var ID: Int,
    var name: String,
    var img: String
)

/*
 * Holds one store category's ID, name, image and dates, all kept as strings.
 */
package com.obvotra.module_product.bean

data class StoreBaseCateBean(
    var ID: String,
    var name: String,
    var img: String,
    var AddDate: String,
    var ModifyDate: String
)

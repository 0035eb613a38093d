/*
 * One style option that pairs a numeric styleid with its stylename.
 */
package com.obvotra.module_product.bean

import java.io.Serializable

data class ProductSpecBean(
    var styleid: Int,
    var stylename: String
) : Serializable

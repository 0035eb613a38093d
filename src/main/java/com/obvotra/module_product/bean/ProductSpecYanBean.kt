/*
 * A style entry that holds only a name and, unlike ProductSpecBean, has no id.
 */
package com.obvotra.module_product.bean

import java.io.Serializable

data class ProductSpecYanBean(
    var stylename1: String
): Serializable

/*
 * Wraps a list of product items; unlike the detail beans, it is not Serializable.
 */
package com.obvotra.module_product.bean

data class ProductListBean(
    var data_list: MutableList<ProductListItemBean>
)

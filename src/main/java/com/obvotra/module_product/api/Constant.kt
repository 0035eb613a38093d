/*
 * Holds a host root that ends in a slash, as Retrofit base URLs require.
 */
package com.obvotra.module_product.api

object Constant {
    const val BASE_URL = "https://www.mall.example/"
}

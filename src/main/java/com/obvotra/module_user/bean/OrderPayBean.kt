/*
 * Serializable data holder for an order's orderno, numprice, freight and ishit values.
 */
package com.obvotra.module_user.bean

import java.io.Serializable

data class OrderPayBean(
    var numprice: Double,
    var orderno: String,
    var freight: Double,
    var ishit: Int
) : Serializable

/*
 * Wraps a mutable list of CartStoreBean groups with sum totals; every total, goods_num and
 * shop_type included, is typed Double, so count-like values need converting before use as Int.
 */
package com.obvotra.module_user.bean

import java.util.ArrayList

data class CartBean(
        var data_list: ArrayList<CartStoreBean>,
        var sum_money: Double,
        var shop_type: Double,
        var sum_integral: Double,
        var goods_num: Double,
        var sum_giveintegral: Double
)

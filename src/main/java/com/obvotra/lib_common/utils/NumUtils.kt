package com.obvotra.lib_common.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumUtils {

    /**
     * Two decimals, e.g. 12.5 -> "12.50".
     */
    @JvmStatic
    fun format2(d: Double): String = BigDecimal(d.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * A numeric string shown with two decimals; anything else is shown as it is.
     */
    @JvmStatic
    fun formatNum(s: String): String = s.toDoubleOrNull()?.let { format2(it) } ?: s
}

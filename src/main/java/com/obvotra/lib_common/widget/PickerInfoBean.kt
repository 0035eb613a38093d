package com.obvotra.lib_common.widget

/**
 * One place of assets/province.json (a district, or the base of a city), and an item of the
 * options picker, which shows its name.
 */
open class PickerInfoBean(val code: String, var name: String) {
    override fun toString() = name
}

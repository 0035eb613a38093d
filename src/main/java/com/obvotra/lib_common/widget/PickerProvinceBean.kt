package com.obvotra.lib_common.widget

/**
 * A province of assets/province.json with its cities.
 */
class PickerProvinceBean(val code: String, val name: String, val children: List<PickerCityBean>)

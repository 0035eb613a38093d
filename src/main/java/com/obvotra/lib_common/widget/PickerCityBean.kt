package com.obvotra.lib_common.widget

/**
 * A city of assets/province.json with its districts; pinyin is filled in by the city picker.
 */
class PickerCityBean(code: String, name: String, var pinyin: String, val children: List<PickerInfoBean>) :
    PickerInfoBean(code, name)

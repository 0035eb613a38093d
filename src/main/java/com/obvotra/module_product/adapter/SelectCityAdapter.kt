package com.obvotra.module_product.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.widget.PickerCityBean
import com.obvotra.module_product.R

import java.util.regex.Pattern

/**
 * City list grouped by the first letter of the pinyin, with a letter tag shown at the start of
 * each group.
 */
class SelectCityAdapter : BaseQuickAdapter<PickerCityBean, BaseViewHolder>(R.layout.pro_adapter_select_city) {
    override fun convert(helper: BaseViewHolder?, item: PickerCityBean?) {
        if (helper == null) return
        if (item == null) return
        helper.setText(R.id.pro_adapter_select_city_name, item.name)
        val tagTv = helper.getView<TextView>(R.id.pro_adapter_select_city_tag)
        val tempStr = item.pinyin
        // A tag is the first character when it is an uppercase A–Z letter. Otherwise it is the
        // whole pinyin, e.g. "Beijing" gives "B" but "hot" gives "hot".
        val str = tempStr.substring(0, 1)
        val pattern = Pattern.compile("[A-Z]")
        if (pattern.matcher(str).matches()) {
            tagTv.text = str
        } else {
            tagTv.text = tempStr
        }
        // show the tag only when it differs from the previous item's tag
        if (helper.adapterPosition >= 1) {
            val str1 = tagTv.text
            val item1 = getItem(helper.adapterPosition - 1)!!
            val tempStr1 = item1.pinyin
            val str2 = tempStr1.substring(0, 1)
            val pattern1 = Pattern.compile("[A-Z]")
            // The previous item's tag is built by the same rule, so two neighbours with the same
            // tag hide the second one's tag.
            if (pattern1.matcher(str2).matches()) {
                if (str1 != str2) {
                    tagTv.visibility = View.VISIBLE
                } else {
                    tagTv.visibility = View.GONE
                }
            } else {
                if (str1 != tempStr1) {
                    tagTv.visibility = View.VISIBLE
                } else {
                    tagTv.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Returns the index of the first item whose first letter equals text, or whose whole pinyin
     * does when it does not start with an uppercase letter, as convert shows the tag. Returns -1
     * when nothing matches.
     */
    fun getPositionOfFirst(text: String): Int {
        for (i in data.indices) {
            val tempStr = data[i].pinyin
            val str = tempStr.substring(0, 1)
            val pattern = Pattern.compile("[A-Z]")

            if (pattern.matcher(str).matches()) {
                if (text == str) return i
            } else {
                if (text == tempStr) return i
            }
        }
       return -1
    }
}

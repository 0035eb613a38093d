/*
 * Binds each ClassifyBean to a left-column row that shows its name and marks the checked entry
 * with a white background and red text. The adapter only reads isCheck, so whoever changes the
 * flags must refresh the list for the highlight to move.
 */
package com.obvotra.module_product.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.ClassifyBean

class ClassifyLeftAdapter : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.pro_adapter_classify_left) {

    override fun convert(helper: BaseViewHolder?, item: ClassifyBean?) {
        if (helper == null) return
        if (item == null) return

        val tv = helper.getView<TextView>(R.id.pro_adapter_classify_left_tv)
        tv.text = item.name
        // Both branches set both colours, so a recycled row never keeps the other state.
        if (item.isCheck) {
            helper.getView<View>(R.id.pro_adapter_classify_left_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.red))
        } else {
            helper.getView<View>(R.id.pro_adapter_classify_left_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text))
        }
    }
}

/*
 * Renders the read-only product rows of the order confirmation list: image, name, style, price and
 * quantity. Each row is filled once per bind from its AffirmProductBean, and no view in it is
 * registered for clicks.
 */
package com.obvotra.module_user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.AffirmProductBean

/**
 * Describe :订单确认页面商品列表适配器
 */
class AffirmAdapter : BaseQuickAdapter<AffirmProductBean, BaseViewHolder>(R.layout.user_adapter_affirm) {

    override fun convert(helper: BaseViewHolder?, item: AffirmProductBean?) {
        if (helper == null) return
        if (item == null) return

        val imageView = helper.getView<ImageView>(R.id.user_adapter_affirm_img)
        ImageLoader.loadImg(mContext, imageView, item.img)
        helper.setText(R.id.user_adapter_affirm_name,item.proname)
        helper.setText(R.id.user_adapter_affirm_spec,item.stylename)
        // The price text is the icon_money string followed by shopprice formatted through
        // NumUtils.format2.
        helper.setText(R.id.user_adapter_affirm_price,mContext.resources.getString(
            R.string.icon_money) + NumUtils.format2(item.shopprice))
        // Quantity shows as a multiplication sign and then the count, so a pronum of 3 is shown as
        // ×3.
        helper.setText(R.id.user_adapter_affirm_num,"×"+item.pronum.toString())
    }
}

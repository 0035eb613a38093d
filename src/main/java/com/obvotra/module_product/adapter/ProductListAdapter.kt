/*
 * Binds ProductListItemBean rows to a product card that shows an image, the name and one or two
 * price lines, chosen by ishit.
 */
package com.obvotra.module_product.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.ProductListItemBean

class ProductListAdapter : BaseQuickAdapter<ProductListItemBean, BaseViewHolder>(R.layout.pro_adapter_product_list) {

    override fun convert(helper: BaseViewHolder?, item: ProductListItemBean?) {
        if (helper == null) return
        if (item == null) return

        val img = helper.getView<ImageView>(R.id.pro_adapter_product_list_img)
        ImageLoader.loadImgHeightAuto(mContext, img, item.proimg)
        helper.setText(R.id.pro_adapter_product_list_name, item.proname)

        // When ishit is 1, the card shows a single points line from vipprice and hides the second
        // view. When ishit is 2, it shows a VIP discount line from vipprice and a market retail
        // line from marketprice, each followed by the icon_money_z string. Any other value changes
        // neither view, so a recycled row keeps whatever its previous item set.
        if (item.ishit == 1) {
            helper.getView<View>(R.id.pro_adapter_product_list_price_1).visibility = View.VISIBLE
            helper.getView<View>(R.id.pro_adapter_product_list_price_2).visibility = View.GONE
            helper.setText(R.id.pro_adapter_product_list_price_1, "积分:${NumUtils.format2(item.vipprice)}分")
        } else if (item.ishit == 2) {
            // Visibility is set again here because rows are recycled, and an earlier ishit 1 item
            // leaves price_2 hidden.
            helper.getView<View>(R.id.pro_adapter_product_list_price_1).visibility = View.VISIBLE
            helper.getView<View>(R.id.pro_adapter_product_list_price_2).visibility = View.VISIBLE
            helper.setText(R.id.pro_adapter_product_list_price_1, "VIP折扣价:${NumUtils.format2(item.vipprice)}${mContext.resources.getString(R.string.icon_money_z)}")
            helper.setText(R.id.pro_adapter_product_list_price_2, "市场零售价:${NumUtils.format2(item.marketprice)}${mContext.resources.getString(R.string.icon_money_z)}")
        }
    }
}

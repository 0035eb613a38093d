/*
 * Binds each StoreListBean to a single row layout that shows the supplier logo, the name, a
 * combined address line and the distance.
 */
package com.obvotra.module_product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.StoreListBean

class StoreListAdaptrer : BaseQuickAdapter<StoreListBean, BaseViewHolder>(R.layout.pro_adapter_store_list) {
    override fun convert(helper: BaseViewHolder?, item: StoreListBean?) {
        if (helper == null) return
        if (item == null) return
        val img = helper.getView<ImageView>(R.id.pro_adapter_store_list_img)
        ImageLoader.loadImg(mContext, img, item.SupplierLogo)
        helper.setText(R.id.pro_adapter_store_list_name, item.Name)
        // The address line is Province, City, Area and Address joined in that order with nothing
        // placed between them.
        helper.setText(R.id.pro_adapter_store_list_address, item.Province + item.City + item.Area + item.Address)
        helper.setText(R.id.pro_adapter_store_list_dis, item.distance)
    }
}

/*
 * Binds a mixed list of ClassifyNextBean rows to two layouts: header rows show only a name, and
 * content rows show a name and a picture and open the product list for that entry. The library
 * picks each row's layout from the item's type, so every type value an item can carry needs a
 * matching addItemType call in init.
 */
package com.obvotra.module_product.adapter

import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.ClassifyNextBean

class ClassifyRightAdapter(data: MutableList<ClassifyNextBean>) : BaseMultiItemQuickAdapter<ClassifyNextBean, BaseViewHolder>(data) {
    init {
        addItemType(ClassifyNextBean.HEADER, R.layout.pro_adapter_classify_right_header)
        addItemType(ClassifyNextBean.CONTENT, R.layout.pro_adapter_classify_right_content)
    }

    override fun convert(helper: BaseViewHolder?, item: ClassifyNextBean?) {
        if (helper == null) return
        if (item == null) return

        // Switching on the holder's view type follows the layout chosen from the registrations in
        // init, and any other type value binds nothing here.
        when (helper.itemViewType) {
            ClassifyNextBean.HEADER -> {
                helper.setText(R.id.pro_adapter_classify_right_header_name, item.name)
            }
            ClassifyNextBean.CONTENT -> {
                helper.setText(R.id.pro_adapter_classify_right_content_name, item.name)
                val image = helper.getView<ImageView>(R.id.pro_adapter_classify_right_content_img)
                // A null photo loads nothing (the error picture), so a recycled row keeps neither
                // the earlier item's image nor its click listener.
                ImageLoader.loadImg(mContext, image, item.photo ?: "")

                // The listener captures this item, so rebinding the row replaces it with a
                // listener for the new item; the route gets type 1 and the item's id as cid.
                helper.itemView.setOnClickListener {
                    ARouter.getInstance().build("/product/list")
                            .withInt("type", 1)
                            .withString("cid", item.id)
                            .navigation()
                }
            }
        }

    }
}

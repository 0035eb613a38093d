/*
 * Binds each favourited CollectBean to a row showing its image, its name and its vipprice after
 * the icon_money prefix. The delete view is registered as a child click target, so removal is
 * handled by whatever sets the adapter's child click listener.
 */
package com.obvotra.module_user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.CollectBean

/**
 * Describe :收藏
 */
class CollectAdapter : BaseQuickAdapter<CollectBean,BaseViewHolder>(R.layout.user_adapter_collect) {

    override fun convert(helper: BaseViewHolder?, item: CollectBean?) {
        if (helper == null) return
        if (item == null) return

        val image:ImageView = helper.getView(R.id.user_adapter_collect_img)
        ImageLoader.loadImg(mContext, image, item.img)
        helper.setText(R.id.user_adapter_collect_name,item.proname)
        helper.setText(R.id.user_adapter_collect_price,mContext.resources.getString(
            R.string.icon_money) + NumUtils.format2(item.vipprice))
        // Registered on every bind, so recycled rows keep forwarding delete clicks for their new
        // item.
        helper.addOnClickListener(R.id.user_adapter_collect_del)
    }
}

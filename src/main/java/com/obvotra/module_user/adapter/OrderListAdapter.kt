/*
 * Binds an order list whose data mixes three entity kinds: a title row per order, one content row
 * per good, and a bottom row with the order number, totals and actions. BaseMultiItemQuickAdapter
 * picks each row's layout from the entity's item type. convert then branches on the view type and
 * checks the entity class before binding. Content rows open the product detail route, and the copy
 * button writes to the clipboard here. Cancel, pay and trace buttons only get tags and child-click
 * registration, so their handling belongs to the item child click listener set on this adapter.
 */
package com.obvotra.module_user.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.OrderListBean
import com.obvotra.module_user.bean.OrderListBotBean
import com.obvotra.module_user.bean.OrderListGoodBean

class OrderListAdapter(data: java.util.ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * View type ids shared with the entity classes: a title, content or bottom entity must report
     * the matching value from getItemType, or no layout registered in init matches it.
     */
    companion object {
        const val ITEM_TITLE = 1001
        const val ITEM_CONTENT = 1002
        const val ITEM_BOTTOM = 1003
    }

    /**
     * Registration runs in the constructor, so every type has a layout before the first view
     * holder is inflated.
     */
    init {
        addItemType(ITEM_TITLE, R.layout.user_adapter_order_list_title)
        addItemType(ITEM_CONTENT, R.layout.user_adapter_order_list_content)
        addItemType(ITEM_BOTTOM, R.layout.user_adapter_order_list_bottom)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) return
        when (helper.itemViewType) {
            ITEM_TITLE -> {
                // A class check guards each branch; an entity whose item type and class disagree
                // leaves the recycled row showing its previous values.
                if (item is OrderListBean) {
                    helper.setText(R.id.user_adapter_order_list_title_name, item.supname)
                    helper.setText(R.id.user_adapter_order_list_title_status, item.staname)
                }
            }
            ITEM_CONTENT -> {
                if (item is OrderListGoodBean) {
                    ImageLoader.loadImg(
                        mContext,
                        helper.getView<ImageView>(R.id.user_adapter_order_list_content_img),
                        item.img
                    )
                    helper.setText(R.id.user_adapter_order_list_content_name, item.proname)
                    helper.setText(R.id.user_adapter_order_list_content_spec, "规格：${item.stylename}")
                    // Price text is the icon_money string resource followed by NumUtils.format2 of
                    // the price; the bottom row builds its total the same way.
                    helper.setText(
                        R.id.user_adapter_order_list_content_price,
                        mContext.resources.getString(R.string.icon_money) + NumUtils.format2(item.price)
                    )
                    helper.setText(R.id.user_adapter_order_list_content_num, "×${item.pronum.toString()}")
                    // A new listener replaces the one left by the previous item bound to this
                    // recycled view, so a tap always routes with the current item's proid as the
                    // int extra "id".
                    helper.itemView.setOnClickListener {
                        ARouter.getInstance().build("/product/detail").withInt("id", item.proid).navigation()
                    }
                }
            }
            ITEM_BOTTOM -> {
                if (item is OrderListBotBean) {
                    helper.setText(R.id.user_adapter_order_list_bottom_no, item.innerorderid)
                    // Set on every bind so the copy uses this row's innerorderid; if the clipboard
                    // service is unavailable, the tap does nothing and no toast appears.
                    helper.getView<TextView>(R.id.user_adapter_order_list_bottom_copy).setOnClickListener {
                        //获取剪贴板管理器：
                        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        if (cm != null) {
                            // 创建普通字符型ClipData
                            val mClipData = ClipData.newPlainText("Label", item.innerorderid)
                            // 将ClipData内容放到系统剪贴板里。
                            cm.primaryClip = mClipData
                            ToastUtils.instance!!.show("订单号已复制到剪贴板")
                        }
                    }
                    helper.setText(R.id.user_adapter_order_list_bottom_num, item.num.toString())
                    helper.setText(
                        R.id.user_adapter_order_list_bottom_price,
                        mContext.resources.getString(R.string.icon_money) + NumUtils.format2(item.price)
                    )

                    // Both action groups get an explicit visibility in every branch, because a
                    // recycled bottom row may still show the group from its previous order: status
                    // 1 shows group 0, status 4 shows group 4, and any other status hides both.
                    when (item.status) {
                        1 -> {
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_0).visibility = View.VISIBLE
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_4).visibility = View.GONE

                            // Cancel and pay carry the order number as their view tag, so the
                            // child click handler can read which order was tapped from the view
                            // itself.
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_cancel)
                                .setTag(item.innerorderid)
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_pay)
                                .setTag(item.innerorderid)
                            helper.addOnClickListener(R.id.user_adapter_order_list_bottom_cancel)
                            helper.addOnClickListener(R.id.user_adapter_order_list_bottom_pay)
                        }
                        4 -> {
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_0).visibility = View.GONE
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_4).visibility = View.VISIBLE
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_4_trace)
                                .setTag("${item.awbno}=${item.expcode}")
                            helper.addOnClickListener(R.id.user_adapter_order_list_bottom_4_trace)
                        }
                        else -> {
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_0).visibility = View.GONE
                            helper.getView<View>(R.id.user_adapter_order_list_bottom_4).visibility = View.GONE

                        }
                    }


                }
            }
        }
    }
}

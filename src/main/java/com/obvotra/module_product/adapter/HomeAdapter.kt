/*
 * Renders a home screen list in which each entry is one of several sections: a rotating banner,
 * five shortcut tiles, a supplier image, two promo images, a featured good and a scrolling notice
 * strip. The init block ties each view-type constant to a layout, and convert then picks a branch
 * by the holder's view type to fill that layout from a HomeItemBean. Several sections size their
 * views from the screen width at bind time instead of taking sizes from the layout. Taps go
 * through ARouter paths, and banner pages are drawn by the nested BannerViewHolder.
 */
package com.obvotra.module_product.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.widget.MarqueeView
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.HomeAdvertBean
import com.obvotra.module_product.bean.HomeItemBean

/**
 * Holds a mixed list; each entry's MultiItemEntity item type must match one of the constants
 * registered in init for a layout to be found.
 */
class HomeAdapter(data: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * View-type ids 11 to 17; they must stay distinct because the adapter keys layouts and binding
     * branches on them.
     */
    companion object {
        const val ITEM_BANNER = 11
        const val ITEM_FAST = 12
        const val ITEM_SUP = 13
        const val ITEM_EAREAD = 14
        const val ITEM_TEMP = 15
        const val ITEM_GOOD = 16
        const val ITEM_NOTICE = 17
    }

    /**
     * Registers one layout per view type; the base adapter inflates the layout whose key equals
     * the entry's item type.
     */
    init {
        addItemType(ITEM_BANNER, R.layout.pro_adapter_home_banner)
        addItemType(ITEM_FAST, R.layout.pro_adapter_home_fast)
        addItemType(ITEM_SUP, R.layout.pro_adapter_home_sup)
        addItemType(ITEM_EAREAD, R.layout.pro_adapter_home_earead)
        addItemType(ITEM_TEMP, R.layout.pro_adapter_home_temp)
        addItemType(ITEM_GOOD, R.layout.pro_adapter_home_good)
        addItemType(ITEM_NOTICE, R.layout.pro_adapter_home_notice)
    }

    /**
     * Returns without binding if either argument is null, then switches on the holder's view type,
     * not on the item. Each branch also checks that the item is a HomeItemBean, so any other
     * entity class leaves the inflated layout unfilled.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (item == null || helper == null) {
            return
        }
        when (helper.itemViewType) {
            ITEM_BANNER -> {
                if (item is HomeItemBean) {
                    val banner = helper.getView<ConvenientBanner<HomeAdvertBean>>(R.id.pro_adapter_home_banner_banner)
                    // heights follow a fixed aspect ratio of the screen width
                    val width = mContext.resources.displayMetrics.widthPixels
                    // For example, on a 1080 px wide screen the background is 1080 x 406, because
                    // 1080 / 2.6538461538461537 = 406.96, which is truncated to 406.
                    val h = (width / 2.6538461538461537).toInt()
                    val lp = ViewGroup.LayoutParams(width, h)
                    helper.getView<View>(R.id.pro_adapter_home_banner_bg).layoutParams = lp
                    // The banner is 80 px narrower than the screen and keeps the same ratio: 1000
                    // px wide gives a height of 376.
                    val sw = width - 80
                    val bh = (sw / 2.6538461538461537).toInt()
                    val ll = LinearLayout.LayoutParams(sw, bh)
                    banner.layoutParams = ll
                    val list = item.banner
                    val holder = object : CBViewHolderCreator {
                        override fun createHolder(itemView: View?): Holder<HomeAdvertBean> {
                            // The creator refuses a null view by throwing, because
                            // BannerViewHolder needs a real view to look up its image.
                            if (itemView == null) {
                                throw NullPointerException()
                            }
                            return BannerViewHolder(itemView)
                        }

                        override fun getLayoutId(): Int {
                            return R.layout.pro_adapter_product_banner
                        }
                    }
                    // Pages and indicator drawables are set again on every bind, so the banner
                    // always reflects the current item.banner list.
                    banner.setPages(holder, list).setPageIndicator(intArrayOf(R.drawable.pro_banner_indicator_white_circle, R.drawable.pro_banner_indicator_red_circle)).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    // The check stops a rebind from calling startTurning on a banner that is
                    // already rotating.
                    if (!banner.isTurning) {
                        banner.startTurning()
                    }
                }
            }
            ITEM_FAST -> {
                if (item is HomeItemBean) {
                    // Indexes 0 to 4 are read directly, so item.fast must hold at least five
                    // entries, or this throws.
                    helper.setText(R.id.pro_adapter_home_fast_0_name, item.fast[0].name)
                            .setText(R.id.pro_adapter_home_fast_1_name, item.fast[1].name)
                            .setText(R.id.pro_adapter_home_fast_2_name, item.fast[2].name)
                            .setText(R.id.pro_adapter_home_fast_3_name, item.fast[3].name)
                            .setText(R.id.pro_adapter_home_fast_4_name, item.fast[4].name)
                    val iv0 = helper.getView<ImageView>(R.id.pro_adapter_home_fast_0_img)
                    val iv1 = helper.getView<ImageView>(R.id.pro_adapter_home_fast_1_img)
                    val iv2 = helper.getView<ImageView>(R.id.pro_adapter_home_fast_2_img)
                    val iv3 = helper.getView<ImageView>(R.id.pro_adapter_home_fast_3_img)
                    val iv4 = helper.getView<ImageView>(R.id.pro_adapter_home_fast_4_img)
                    ImageLoader.loadImg(mContext, iv0, item.fast[0].img)
                    ImageLoader.loadImg(mContext, iv1, item.fast[1].img)
                    ImageLoader.loadImg(mContext, iv2, item.fast[2].img)
                    ImageLoader.loadImg(mContext, iv3, item.fast[3].img)
                    ImageLoader.loadImg(mContext, iv4, item.fast[4].img)
                    // Each tile opens the product list with type 1 and passes its own entry's link
                    // as cid. The lambdas capture item, so a recycled holder gets fresh listeners
                    // on each bind.
                    helper.getView<View>(R.id.pro_adapter_home_fast_0).setOnClickListener {
                        ARouter.getInstance().build("/product/list").withInt("type", 1).withString("cid", item.fast[0].link).navigation()
                    }
                    helper.getView<View>(R.id.pro_adapter_home_fast_1).setOnClickListener {
                        ARouter.getInstance().build("/product/list").withInt("type", 1).withString("cid", item.fast[1].link).navigation()
                    }
                    helper.getView<View>(R.id.pro_adapter_home_fast_2).setOnClickListener {
                        ARouter.getInstance().build("/product/list").withInt("type", 1).withString("cid", item.fast[2].link).navigation()
                    }
                    helper.getView<View>(R.id.pro_adapter_home_fast_3).setOnClickListener {
                        ARouter.getInstance().build("/product/list").withInt("type", 1).withString("cid", item.fast[3].link).navigation()
                    }
                    helper.getView<View>(R.id.pro_adapter_home_fast_4).setOnClickListener {
                        ARouter.getInstance().build("/product/list").withInt("type", 1).withString("cid", item.fast[4].link).navigation()
                    }
                }
            }
            ITEM_SUP -> {
                if (item is HomeItemBean) {
                    val image = helper.getView<ImageView>(R.id.pro_adapter_home_sup_img)
                    val width = mContext.resources.displayMetrics.widthPixels
                    // The image is 20 px narrower than the screen. For example, 1060 px wide gives
                    // a height of 251, since 1060 / 4.213483146067416 = 251.57.
                    val w = width - 20
                    val h = (w / 4.213483146067416).toInt()
                    val lp = LinearLayout.LayoutParams(w, h)
                    image.layoutParams = lp
                    ImageLoader.loadImg(mContext, image, item.supplierad)
                    // The whole row, not only the image, opens the store-add screen.
                    helper.itemView.setOnClickListener {
                        ARouter.getInstance().build("/store/add").navigation()
                    }
                }
            }
            ITEM_EAREAD -> {
                if (item is HomeItemBean) {
                    val img1 = helper.getView<ImageView>(R.id.pro_adapter_home_earead_0)
                    val img2 = helper.getView<ImageView>(R.id.pro_adapter_home_earead_1)
                    val width = mContext.resources.displayMetrics.widthPixels
                    // Each of the two images takes part of the screen width, and its height comes
                    // from that width. On 1080 px, w = 505, h = 364, and the final height is 384
                    // after adding 20.
                    val w = (width / 2.1367521367521367).toInt()
                    val h = (w / 1.3837638376383763).toInt()
                    val h2 = h + 20
                    val lp1 = LinearLayout.LayoutParams(w, h2)
                    val lp2 = LinearLayout.LayoutParams(w, h2)
                    img1.layoutParams = lp1
                    img2.layoutParams = lp2
                    // The logo is set before the load, so the view shows it until ImageLoader puts
                    // in the loaded image.
                    img1.setImageResource(R.drawable.pro_good_logo)
                    img2.setImageResource(R.drawable.pro_good_logo)
                    // Only indexes 0 and 1 are read, so item.earead needs two or more entries.
                    ImageLoader.loadImg(mContext, img1, item.earead[0].img)
                    ImageLoader.loadImg(mContext, img2, item.earead[1].img)
                    // Both images open the same list with an empty key; only the isHint value, 1
                    // or 2, tells them apart.
                    img1.setOnClickListener {
                        ARouter.getInstance().build("/product/list").withString("key", "").withInt("isHint", 1).navigation()
                    }
                    img2.setOnClickListener {
                        ARouter.getInstance().build("/product/list").withString("key", "").withInt("isHint", 2).navigation()
                    }
                }
            }
            ITEM_GOOD -> {
                if (item is HomeItemBean) {
                    // A missing good leaves the row as inflated; after this check, the non-null
                    // assertions below rely on good staying set.
                    if (item.good == null) return
                    val image = helper.getView<ImageView>(R.id.pro_adapter_home_good_img)
                    ImageLoader.loadImgHeightAuto(mContext, image, item.good!!.img)
                    helper.setText(R.id.pro_adapter_home_good_name, item.good!!.name)
                    // With ishit 1, only the first price view is shown, holding price. With ishit
                    // 2, both are shown, holding price and marketprice, each followed by the
                    // icon_money_z string.
                    if (item.good!!.ishit == 1) {
                        helper.getView<View>(R.id.pro_adapter_home_good_price_1).visibility = View.VISIBLE
                        helper.getView<View>(R.id.pro_adapter_home_good_price_2).visibility = View.GONE
                        helper.setText(R.id.pro_adapter_home_good_price_1, "积分:${item.good!!.price}分")
                    } else if (item.good!!.ishit == 2) {
                        helper.getView<View>(R.id.pro_adapter_home_good_price_1).visibility = View.VISIBLE
                        helper.getView<View>(R.id.pro_adapter_home_good_price_2).visibility = View.VISIBLE
                        helper.setText(R.id.pro_adapter_home_good_price_1, "VIP折扣价:${item.good!!.price}${mContext.resources.getString(R.string.icon_money_z)}")
                        helper.setText(R.id.pro_adapter_home_good_price_2, "市场零售价:${item.good!!.marketprice}${mContext.resources.getString(R.string.icon_money_z)}")
                    }
                    helper.itemView.setOnClickListener {
                        // The id is converted with toInt() before it is passed to the detail
                        // screen.
                        ARouter.getInstance().build("/product/detail").withInt("id", item.good!!.id.toInt()).navigation()
                    }
                }
            }
            ITEM_NOTICE -> {
                if (item is HomeItemBean) {
                    // A missing notice list leaves the row unbound; otherwise the icon and marquee
                    // come from the same noticelist object.
                    if (item.noticelist == null) return
                    val icon = helper.getView<ImageView>(R.id.pro_adapter_home_notice_icon)
                    ImageLoader.loadImg(mContext, icon, item.noticelist!!.noticead)
                    val v = helper.getView<MarqueeView>(R.id.pro_adapter_home_notice_view)
                    // The marquee restarts with the current list on every bind. Items slide in
                    // from the bottom and leave through the top.
                    v.startWithList(item.noticelist!!.noticeList, R.anim.common_anim_bottom_in, R.anim.common_anim_top_out)
                    // Every marquee item opens the same notice list screen; the position and bean
                    // passed in are not used.
                    v.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                        override fun onItemClick(position: Int, textView: TextView, bean: MarqueeView.MarqueeBean) {
                            ARouter.getInstance().build("/product/notice/list").navigation()
                        }

                    })
                }
            }

        }
    }

    /**
     * Draws one banner page; ConvenientBanner builds it through the creator in the banner branch.
     */
    class BannerViewHolder(itemView: View) : Holder<HomeAdvertBean>(itemView) {
        /**
         * Set in initView; updateUI reads it, so initView must run first or the lateinit access
         * throws.
         */
        lateinit var img: ImageView

        /**
         * A null page is skipped; otherwise the page image is loaded into img, with 20 passed as
         * the loader's extra argument.
         */
        override fun updateUI(data: HomeAdvertBean?) {
            data?.let {
                ImageLoader.loadImg(img.context, img, data.img, 20)
            }
        }

        /**
         * Looks up the page image inside the inflated pro_adapter_product_banner view; a null view
         * leaves img unset.
         */
        override fun initView(itemView: View?) {
            itemView?.let {
                img = it.findViewById(R.id.pro_adapter_home_banner_banner_img)
            }
        }

    }
}

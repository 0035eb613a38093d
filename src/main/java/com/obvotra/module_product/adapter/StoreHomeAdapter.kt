/*
 * Binds a mixed store home list in which each row's view type picks its layout: the banner row and
 * the quick-entry row both read a StoreHomeTempBean, and store rows read a StoreHomeItemBean.
 * convert first dispatches on the holder's view type and then checks the item's class, so a row
 * whose bean does not match its type is left unbound. Image rows are sized to the screen width
 * with half that as height. Every click goes through ARouter, either to "/store/info" with an int
 * id or to "/store/list" with a string cid.
 */
package com.obvotra.module_product.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.StoreHomeBannerBean
import com.obvotra.module_product.bean.StoreHomeItemBean
import com.obvotra.module_product.bean.StoreHomeTempBean

/**
 * Each MultiItemEntity in data selects its layout through the item type it reports, which has to
 * be one of the three constants below to get a registered layout.
 */
class StoreHomeAdapter(data: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        const val ITEM_BANNER = 1001		//判断类型1001，Banner
        const val ITEM_FAST = 1002		//判断类型1002，快速入口
        const val ITEM_ITEM = 1003		//判断类型1003，商品信息
    }

    init {
        addItemType(ITEM_BANNER, R.layout.pro_adapter_store_home_banner)
        addItemType(ITEM_FAST, R.layout.pro_adapter_store_home_fast)
        addItemType(ITEM_ITEM, R.layout.pro_adapter_store_home_item)
    }

    /**
     * Runs for each bound row and returns early on a null holder or item. Holders are recycled by
     * RecyclerView, so layout params and click listeners are set again on every bind rather than
     * once per view.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        if (item == null) return
        when (helper.itemViewType) {
            ITEM_BANNER -> {
                //Banner的多布局转换
                if (item is StoreHomeTempBean) {
                    var banner = helper.getView<ConvenientBanner<StoreHomeBannerBean>>(R.id.pro_adapter_store_home_banner_banner)
                    //获取屏幕宽度
                    val screenWidth = mContext!!.resources.displayMetrics.widthPixels
                    // The height is half the width, so a 1080-pixel-wide screen makes both the
                    // background view and the banner 1080 x 540.
                    val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(screenWidth, screenWidth / 2)
                    helper.getView<View>(R.id.pro_adapter_home_banner_bg).layoutParams = params
                    //设置布局高度
                    val bannerParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(screenWidth, screenWidth / 2)
                    banner.layoutParams = bannerParams
                    // The creator inflates pro_adapter_product_banner for each page and wraps it
                    // in BannerViewHolder, while item.banner supplies the page data. The chained
                    // calls set the white and red indicator drawables and center them
                    // horizontally.
                    banner.setPages(object : CBViewHolderCreator {
                        override fun getLayoutId(): Int = R.layout.pro_adapter_product_banner

                        override fun createHolder(itemView: View?): Holder<StoreHomeBannerBean> = BannerViewHolder(itemView!!)
                    }, item.banner)
                            .setPageIndicator(intArrayOf(R.drawable.pro_banner_indicator_white_circle, R.drawable.pro_banner_indicator_red_circle))
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    // The isTurning check stops a rebind of this row from calling startTurning a
                    // second time.
                    if (!banner.isTurning) {
                        banner.startTurning()
                    }
                    banner.setOnItemClickListener(object : com.bigkoo.convenientbanner.listener.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            // position indexes item.banner, the same list handed to setPages. The
                            // page's link is parsed with toInt() and sent as the int extra id, so
                            // it has to hold an integer string or NumberFormatException is thrown
                            // here.
                            ARouter.getInstance().build("/store/info").withInt("id", item.banner[position].link.toInt()).navigation()
                        }
                    })
                }
            }
            ITEM_FAST -> {
                //快速入口的多布局转换
                if (item is StoreHomeTempBean) {
                    // Indexes 0 through 4 of item.fast are read directly, so the list needs at
                    // least five entries or binding throws IndexOutOfBoundsException. Entry n
                    // fills the name view, image view and click target that end in _n.
                    helper.setText(R.id.pro_adapter_store_home_fast_0_name, item.fast[0].name)
                    helper.setText(R.id.pro_adapter_store_home_fast_1_name, item.fast[1].name)
                    helper.setText(R.id.pro_adapter_store_home_fast_2_name, item.fast[2].name)
                    helper.setText(R.id.pro_adapter_store_home_fast_3_name, item.fast[3].name)
                    helper.setText(R.id.pro_adapter_store_home_fast_4_name, item.fast[4].name)
                    val iv0 = helper.getView<ImageView>(R.id.pro_adapter_store_home_fast_0_img)
                    val iv1 = helper.getView<ImageView>(R.id.pro_adapter_store_home_fast_1_img)
                    val iv2 = helper.getView<ImageView>(R.id.pro_adapter_store_home_fast_2_img)
                    val iv3 = helper.getView<ImageView>(R.id.pro_adapter_store_home_fast_3_img)
                    val iv4 = helper.getView<ImageView>(R.id.pro_adapter_store_home_fast_4_img)
                    ImageLoader.loadImg(mContext, iv0, item.fast[0].img)
                    ImageLoader.loadImg(mContext, iv1, item.fast[1].img)
                    ImageLoader.loadImg(mContext, iv2, item.fast[2].img)
                    ImageLoader.loadImg(mContext, iv3, item.fast[3].img)
                    ImageLoader.loadImg(mContext, iv4, item.fast[4].img)
                    // Each entry opens the store list filtered by its own ID, sent as the string
                    // extra cid; for example, an ID of 7 is sent as "7".
                    helper.getView<View>(R.id.pro_adapter_store_home_fast_0).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/list")
                                    .withString("cid", item.fast[0].ID.toString()).navigation()
                        }
                    })
                    helper.getView<View>(R.id.pro_adapter_store_home_fast_1).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/list")
                                    .withString("cid", item.fast[1].ID.toString()).navigation()
                        }
                    })
                    helper.getView<View>(R.id.pro_adapter_store_home_fast_2).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/list")
                                    .withString("cid", item.fast[2].ID.toString()).navigation()
                        }
                    })
                    helper.getView<View>(R.id.pro_adapter_store_home_fast_3).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/list")
                                    .withString("cid", item.fast[3].ID.toString()).navigation()
                        }
                    })
                    helper.getView<View>(R.id.pro_adapter_store_home_fast_4).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/list")
                                    .withString("cid", item.fast[4].ID.toString()).navigation()
                        }
                    })
                }
            }
            ITEM_ITEM -> {
                //商品的多布局转换
                if (item is StoreHomeItemBean) {
                    val img = helper.getView<ImageView>(R.id.pro_adapter_store_home_item_img)
                    //获取屏幕宽度
                    val screenWidth = mContext.resources.displayMetrics.widthPixels
                    //设置布局高度
                    val lp = LinearLayout.LayoutParams(screenWidth, screenWidth / 2)
                    img.layoutParams = lp
                    ImageLoader.loadImg(mContext, img, item.SupplierBannerForApp)

                    // The whole row is the click target and opens the store detail route with the
                    // bean's ID, using the same "/store/info" path and int key id as the banner
                    // pages.
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ARouter.getInstance().build("/store/info").withInt("id", item.ID).navigation()
                        }
                    })
                }
            }
        }
    }

    /**
     * Page holder for the banner. initView has to run before updateUI because img is lateinit and
     * is only assigned there. A null page bean skips loading, so the view keeps whatever image it
     * showed before.
     */
    class BannerViewHolder(itemView: View) : Holder<StoreHomeBannerBean>(itemView) {
        lateinit var img: ImageView

        override fun updateUI(data: StoreHomeBannerBean?) {
            data?.let {
                ImageLoader.loadImg(img.context, img, data.img, 20)
            }
        }

        override fun initView(itemView: View?) {
            itemView?.apply {
                img = itemView.findViewById(R.id.pro_adapter_home_banner_banner_img)
            }
        }
    }
}

/*
 * Shows one product's detail page from a ProductDetailBean passed in the fragment arguments: an
 * auto-turning image banner, name, price line, default spec summary and an HTML description.
 * Lifecycle order matters: getLayoutView attaches the presenter, initView binds the page views,
 * initOther reads the bean and fills them, and onDestroyView detaches the presenter. Tapping the
 * spec row opens a bottom sheet whose widgets are kept in fields, and its add and buy buttons
 * route back through onClick. Adding to the cart goes to the presenter, while buying opens the
 * /user/affirm route with product id, style id and quantity; setStyleId offers the same two paths
 * as a contract callback.
 */
package com.obvotra.module_product.fragment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.NestedScrollView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.utils.WebViewUtils
import com.obvotra.lib_common.widget.AmountView
import com.obvotra.lib_common.widget.flowlayout.FlowLayout
import com.obvotra.lib_common.widget.flowlayout.TagAdapter
import com.obvotra.lib_common.widget.flowlayout.TagFlowLayout
import com.obvotra.module_product.R
import com.obvotra.module_product.activity.ProductDetailActivity
import com.obvotra.module_product.bean.ProductDetailBean
import com.obvotra.module_product.bean.ProductSpecBean
import com.obvotra.module_product.bean.ProductSpecYanBean
import com.obvotra.module_product.mvp.contract.ProductDeatilHContract
import com.obvotra.module_product.mvp.presenter.ProductDeatilHPresenter

/**
 * Serves as the click listener for the page's spec row and scroll-up button and for the sheet's
 * add and buy buttons, telling them apart by view id.
 */
class ProductDeatilHFragment : BaseFragment<ProductDeatilHPresenter>(), ProductDeatilHContract.View, View.OnClickListener {

    private lateinit var mScrollLayout: NestedScrollView
    private lateinit var mBanner: ConvenientBanner<String>
    private lateinit var mName: TextView
    private lateinit var mPrice: TextView
    private lateinit var mSpecLayout: View
    private lateinit var mSpecView: TextView
    private lateinit var mWebView: WebView
    private lateinit var mUpView: FloatingActionButton

    /**
     * Set once in initOther from the "detail" argument; later methods read it, so none of them may
     * run before initOther.
     */
    private lateinit var mProductData: ProductDetailBean
    /**
     * Replaced by a new dialog on each showSpec call; hint and setStyleId dismiss it, so they
     * expect showSpec to have run at least once.
     */
    private lateinit var mSpecDialog: BottomSheetDialog
    /**
     * These five hold the widgets of the most recently shown spec sheet and are rebound by
     * initSpecData on each opening, so onClick and setStyleId read the sheet currently on screen.
     */
    private lateinit var amount: AmountView
    private lateinit var add: TextView
    private lateinit var buy: TextView
    private lateinit var spec1: TagFlowLayout
    private lateinit var spec2: TagFlowLayout

    private lateinit var mActivity: ProductDetailActivity

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attached before inflating so contract callbacks can reach this fragment; paired with
        // detachView in onDestroyView.
        mPresenter!!.attachView(this)
        return inflater.inflate(R.layout.pro_fragment_product_detail_h, container, false)
    }

    override fun initView(mRootView: View?) {
        // Bound here: BaseFragment creates the dialog after getLayoutView.
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        if (mRootView != null) {
            mScrollLayout = mRootView.findViewById(R.id.pro_fragment_product_detail_h_scroll)
            mBanner = mRootView.findViewById(R.id.pro_fragment_product_detail_h_banner)
            mName = mRootView.findViewById(R.id.pro_fragment_product_detail_h_name)
            mPrice = mRootView.findViewById(R.id.pro_fragment_product_detail_h_price)
            mSpecLayout = mRootView.findViewById(R.id.pro_fragment_product_detail_h_spec)
            mSpecView = mRootView.findViewById(R.id.pro_fragment_product_detail_h_spec_v)
            mWebView = mRootView.findViewById(R.id.pro_fragment_product_detail_h_webView)
            mUpView = mRootView.findViewById(R.id.pro_fragment_product_detail_h_up)

            val resources = mContext!!.resources
            // Sizes the banner to screen width by half of it, e.g. 1080 by 540 pixels; initOther
            // later replaces this with a square.
            val layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                    resources.displayMetrics.widthPixels / 2)
            mBanner.layoutParams = layoutParams

            mSpecLayout.setOnClickListener(this)
            mUpView.setOnClickListener(this)
            mUpView.hide()
        }
    }

    override fun initOther() {
        // Throws if the arguments are missing or the "detail" entry is not a ProductDetailBean.
        mProductData = arguments!!.getSerializable("detail") as ProductDetailBean

        // Square banner as wide as the screen, e.g. 1080 by 1080, replacing the half-height size
        // set in initView.
        val layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                resources.displayMetrics.widthPixels)
        mBanner.layoutParams = layoutParams
        // One page per image URL in imgalbum, each built by BannerViewHolder; the two drawables
        // are the indicator for unselected and selected pages.
        mBanner.setPages(object : CBViewHolderCreator {
            override fun getLayoutId(): Int {
                return R.layout.pro_adapter_product_banner
            }

            override fun createHolder(itemView: View?): Holder<*> {
                return BannerViewHolder(itemView!!)
            }
        }, mProductData.imgalbum).setPageIndicator(intArrayOf(R.drawable.pro_banner_indicator_white_line, R.drawable.pro_banner_indicator_red_line))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        // Guarded so a banner that is already turning is not restarted; onResume and onPause also
        // start and stop it.
        if (!mBanner.isTurning) {
            mBanner.startTurning()
        }
        mName.text = mProductData.datails.proname
        val format = NumUtils.format2(mProductData.datails.vipprice)
        // ishit 1 shows vipprice as a points amount; ishit 2 shows it as the VIP price beside
        // marketprice, both formatted by NumUtils.format2 with the currency icon string; any other
        // value leaves the layout's default text.
        if (mProductData.datails.ishit == 1) {
            mPrice.text = "积分:$format" + "分"
        } else if (mProductData.datails.ishit == 2) {
            val format1 = NumUtils.format2(mProductData.datails.marketprice)
            mPrice.text = " VIP折扣价:" + format + resources.getString(R.string.icon_money_z) +
                    " 市场零售价:" + format1 + resources.getString(R.string.icon_money_z)
        }
        // Joins the first entry of each style list with a comma, so goodsstyle1 and goodsstyle
        // must both be non-empty or this throws.
        mSpecView.text = mProductData.goodsstyle1[0].stylename1 +
                "," + mProductData.goodsstyle[0].stylename
        // Queued with post so the content loads on the view's message loop.
        mWebView.post { WebViewUtils.loadHtml(mWebView, mProductData.datails.procontent) }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.pro_fragment_product_detail_h_up -> {
                    //向上滚动
                    mScrollLayout.smoothScrollTo(0, 0)
                }
                R.id.pro_fragment_product_detail_h_spec -> {
                    //商品规格选择
                    showSpec()
                }
                R.id.pro_dialog_spec_add -> {
                    //加入购物车
                    val productId = mProductData.datails.proid
                    // Quantity comes from the AmountView of the sheet currently shown.
                    val num = amount.num
                    var styleId = 0
                    // Only the last selected index is kept. With nothing selected, styleId stays 0
                    // and the same hint as for buying is shown.
                    for (index in spec2.selectedList) {
                        styleId = mProductData.goodsstyle[index].styleid
                    }
                    if (styleId == 0) {
                        hint("请选择商品规格")
                        return
                    }
                    // The style id is sent as a string, e.g. styleid 37 becomes "37".
                    mPresenter!!.addCart(productId, styleId.toString(), num)
                }
                R.id.pro_dialog_spec_buy -> {
                    //立即购买
                    val productId = mProductData.datails.proid
                    var styleName1 = ""
                    // Each loop keeps the name of the last selected tag; spec1 holds a single tag,
                    // so styleName1 is that tag's name or empty when nothing is selected.
                    for (index in spec1.selectedList) {
                        styleName1 = mProductData.goodsstyle1[index].stylename1
                    }
                    var styleName2 = ""
                    var num = ""
                    var styleId = ""
                    for (index in spec2.selectedList) {
                        styleName2 = mProductData.goodsstyle[index].stylename
                        styleId = mProductData.goodsstyle[index].styleid.toString()
                    }
                    // Both rows need a selection before buying; the same hint, which also closes
                    // the sheet, is shown for either missing one.
                    if (styleName1 == "") {
                        hint("请选择商品规格")
                        return
                    }
                    if (styleName2 == "") {
                        hint("请选择商品规格")
                        return
                    }

                    num = amount.num.toString()

                    // Sends every value as a string with isCart false, the same extras setStyleId
                    // sends for a purchase.
                    ARouter.getInstance().build("/user/affirm")
                            .withBoolean("isCart", false)
                            .withString("proid", productId.toString())
                            .withString("styleid", styleId)
                            .withString("pronum", num)
                            .navigation()
                }
            }
        }
    }

    /**
     * Contract callback with a chosen style id: closes the spec sheet, then either adds the
     * current quantity to the cart or opens the same /user/affirm route the buy button uses.
     */
    override fun setStyleId(styleid: String, isAdd: Boolean) {
        if (mSpecDialog != null) {
            mSpecDialog.dismiss()
        }
        val productId = mProductData.datails.proid
        val num = amount.num
        if (isAdd) {
            //加入购物车
            mPresenter!!.addCart(productId, styleid, num)
        } else {
            ARouter.getInstance().build("/user/affirm")
                    .withBoolean("isCart", false)
                    .withString("proid", productId.toString())
                    .withString("styleid", styleid)
                    .withString("pronum", num.toString())
                    .navigation()
        }
    }

    /**
     * Builds a fresh sheet on every call, so selections from an earlier opening are not kept.
     */
    fun showSpec() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pro_dialog_spec, null)
        initSpecData(view)
        mSpecDialog = BottomSheetDialog(mContext!!, R.style.pro_product_spec)
        mSpecDialog.setContentView(view)
        // view.parent is the sheet container only once setContentView has run, so these steps must
        // follow it.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        // measure(0, 0) uses UNSPECIFIED specs and yields the content's full natural height; using
        // it as peek height lets the sheet open showing all of its content.
        view.measure(0, 0)
        behavior.peekHeight = view.measuredHeight
        val layoutParams = (view.parent as View).getLayoutParams() as CoordinatorLayout.LayoutParams
        // Anchors the sheet container to the top center of its CoordinatorLayout.
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        (view.parent as View).setLayoutParams(layoutParams)
        mSpecDialog.show()
    }

    /**
     * Fills the sheet with the product image, name and the page's already built price text, then
     * sets up two tag rows: spec1 with only the first goodsstyle1 name, spec2 with every
     * goodsstyle entry.
     */
    private fun initSpecData(view: View) {
        val img = view.findViewById<ImageView>(R.id.pro_dialog_spec_img)
        val name = view.findViewById<TextView>(R.id.pro_dialog_spec_name)
        val price = view.findViewById<TextView>(R.id.pro_dialog_spec_price)
        amount = view.findViewById(R.id.pro_dialog_spec_amount)
        add = view.findViewById(R.id.pro_dialog_spec_add)
        buy = view.findViewById(R.id.pro_dialog_spec_buy)
        spec1 = view.findViewById(R.id.pro_dialog_spec_1)
        spec2 = view.findViewById(R.id.pro_dialog_spec_2)

        add.setOnClickListener(this)
        buy.setOnClickListener(this)
        ImageLoader.loadImg(mContext!!, img, mProductData.datails.proimg)
        name.text = mProductData.datails.proname
        price.text = mPrice.text
        val styleName1 = ArrayList<ProductSpecYanBean>()
        // A null name is written back into the bean as the text "null", so the tag shows that text
        // and later openings see it too.
        if (mProductData.goodsstyle1[0].stylename1 == null) {
            mProductData.goodsstyle1[0].stylename1 = "null"
        }
        styleName1.add(ProductSpecYanBean(mProductData.goodsstyle1[0].stylename1))
        spec1.adapter = object : TagAdapter<ProductSpecYanBean>(styleName1) {
            override fun getView(parent: FlowLayout?, position: Int, t: ProductSpecYanBean?): View {
                val v = LayoutInflater.from(mContext)
                        .inflate(R.layout.pro_tv, spec1, false) as TextView
                if (t != null) {
                    v.text = t.stylename1
                }
                return v
            }
        }
        // Preselects the first tag, so add and buy work without a tap; selected positions index
        // the adapter's list, which onClick uses to index goodsstyle1 and goodsstyle.
        spec1.adapter.setSelectedList(0)
        spec2.adapter = object : TagAdapter<ProductSpecBean>(mProductData.goodsstyle) {
            override fun getView(parent: FlowLayout?, position: Int, t: ProductSpecBean?): View {
                val v = LayoutInflater.from(mContext)
                        .inflate(R.layout.pro_tv, spec2, false) as TextView
                if (t != null) {
                    v.text = t.stylename
                }
                return v
            }
        }
        // Same preselection for spec2, e.g. position 0 maps to goodsstyle[0].styleid in the add
        // branch.
        spec2.adapter.setSelectedList(0)
    }

    /**
     * Closes the spec sheet before showing the toast; mSpecDialog is lateinit, so this needs
     * showSpec to have run once.
     */
    override fun hint(msg: String) {
        mSpecDialog.dismiss()
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter attached in getLayoutView so it stops holding this view.
        mPresenter!!.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Together with onPause, keeps the banner turning only while the fragment is resumed.
        mBanner.startTurning()
    }

    override fun onPause() {
        super.onPause()
        mBanner.stopTurning()
    }

    override fun createPresenter(): ProductDeatilHPresenter? {
        return ProductDeatilHPresenter()
    }

    override fun loadData() {
    }

    override fun refreshData() {
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be ProductDetailActivity; any other host throws a ClassCastException here.
        mActivity = context as ProductDetailActivity
    }

    /**
     * One banner page: initView finds the ImageView and updateUI loads the URL into it; a null URL
     * leaves whatever image the page showed before.
     */
    class BannerViewHolder(itemView: View) : Holder<String>(itemView) {
        lateinit var img: ImageView
        override fun initView(itemView: View?) {
            if (itemView != null) {
                img = itemView.findViewById(R.id.pro_adapter_home_banner_banner_img)
            }
        }

        override fun updateUI(data: String?) {
            if (data != null) {
                ImageLoader.loadImg(img.context, img, data)
            }
        }

    }
}

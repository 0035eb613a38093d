/*
 * Shows one product's detail screen. initData reads the product id from the launch extras and asks
 * the presenter for the detail. The presenter answers through setViewData, which builds a one-tab
 * pager around ProductDeatilHFragment and sets how the collect button looks. Header and footer
 * clicks all go through onClick, which finishes, routes elsewhere with ARouter, asks the presenter
 * to change collection, or opens the fragment's spec chooser. The presenter is attached in
 * initView before any request and detached in onDestroy, and it uses hint and exit to show
 * messages and close the screen.
 */
package com.obvotra.module_product.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.NoScrollViewPager
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.ProductDetailTitleAdapter
import com.obvotra.module_product.bean.ProductDetailBean
import com.obvotra.module_product.fragment.ProductDeatilHFragment
import com.obvotra.module_product.mvp.contract.ProductDetailsContract
import com.obvotra.module_product.mvp.presenter.ProductDetailsPresenter
import com.gxz.PagerSlidingTabStrip

@Route(path = "/product/detail")
class ProductDetailActivity : BaseActivity<ProductDetailsPresenter>(), ProductDetailsContract.View, View.OnClickListener {
    /**
     * Stays 0 until initData reads the extras; the same value is sent as a string in the detail
     * request and as an Int in the collect request.
     */
    private var productId: Int = 0
    //header
    private lateinit var mBackView: ImageView
    lateinit var mTabsView: PagerSlidingTabStrip
    lateinit var mContentView: NoScrollViewPager
    lateinit var mTitleView: TextView
    //footer
    private lateinit var mCartView: TextView

    private lateinit var mCollectView: View
    private lateinit var mCollectImgView: ImageView
    private lateinit var mCollectNameView: TextView

    private lateinit var mAddView: TextView
    private lateinit var mBuyView: TextView

    private lateinit var mAdapter: ProductDetailTitleAdapter
    /**
     * Assigned only in setViewData, so the buy and add buttons depend on the detail having loaded;
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mProductHomeFragment: ProductDeatilHFragment
    private val mFragments = ArrayList<Fragment>()
    override fun createPresenter(): ProductDetailsPresenter? = ProductDetailsPresenter()

    override fun getLayout(): Int = R.layout.pro_activity_product_detail

    override fun initView() {
        // Attaching first gives the presenter its view before initData sends the detail request;
        // the dialog is bound only when the base class has created one.
        mPresenter!!.attachView(this)
        if (null != mLoadingDialog) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView = findViewById(R.id.pro_activity_product_detail_back)
        mTabsView = findViewById(R.id.pro_activity_product_detail_tabs)
        mContentView = findViewById(R.id.pro_activity_product_detail_content)
        mTitleView = findViewById(R.id.pro_activity_product_detail_title)

        mCartView = findViewById(R.id.pro_activity_product_detail_cart)
        mCollectView = findViewById(R.id.pro_activity_product_detail_collect)
        mCollectImgView = findViewById(R.id.pro_activity_product_detail_collect_img)
        mCollectNameView = findViewById(R.id.pro_activity_product_detail_collect_name)
        mAddView = findViewById(R.id.pro_activity_product_detail_add)
        mBuyView = findViewById(R.id.pro_activity_product_detail_buy)

        mBackView.setOnClickListener(this)
        mCartView.setOnClickListener(this)
        mCollectView.setOnClickListener(this)
        mAddView.setOnClickListener(this)
        mBuyView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (null == v)
            return
        when (v.id) {
            R.id.pro_activity_product_detail_back -> {
                finish()
            }
            R.id.pro_activity_product_detail_cart -> {
                ARouter.getInstance()
                    .build("/user/cart/home")
                    .navigation()
            }
            R.id.pro_activity_product_detail_collect -> {
                // Collecting needs a signed-in user; otherwise the login route opens and no
                // request is sent.
                if (!Constant.USER_IS_LOGIN) {
                    ARouter.getInstance()
                        .build("/user/login")
                        .navigation()
                } else {
                    // The flag is true while the label shows the not-collected text that
                    // setViewData or addCollectSuccess put there, so it reflects the button's
                    // current look.
                    mPresenter!!.addCollect(productId, mCollectNameView.text == "收藏")
                }
            }
            R.id.pro_activity_product_detail_buy -> {
                // Buy and add both open the same spec chooser in the home fragment instead of
                // acting directly.
                mProductHomeFragment.showSpec()
            }
            R.id.pro_activity_product_detail_add -> {
                mProductHomeFragment.showSpec()
            }
        }
    }

    override fun initData() {
        val bundle = intent.extras

        bundle?.let {
            // The extras must carry an Int under "id"; a missing or non-Int value makes this cast
            // throw. With no extras at all, nothing is requested and productId stays 0.
            productId = it["id"] as Int
            mPresenter!!.getProductDetail(productId.toString())
        }
    }

    override fun setViewData(data: ProductDetailBean) {
        // The detail bean reaches the fragment as a Serializable argument under "detail"; the
        // pager gets one tab, titled by the single string in the array and backed by mFragments.
        mProductHomeFragment = ProductDeatilHFragment()
        val bundle = Bundle()
        bundle.putSerializable("detail", data)
        mProductHomeFragment.arguments = bundle
        mFragments.add(mProductHomeFragment)
        mAdapter = ProductDetailTitleAdapter(supportFragmentManager, arrayOf("商品"), mFragments)
        mContentView.adapter = mAdapter
        mContentView.offscreenPageLimit = 3
        mTabsView.setViewPager(mContentView)
        // Only the exact string "0" gives the off icon and grey label; any other value gives the
        // on icon and red label.
        if (data.datails.isCollection == "0") {
            mCollectImgView.setImageResource(R.drawable.pro_collect_off)
            mCollectNameView.text = "收藏"
            mCollectNameView.setTextColor(ResourcesCompat.getColor(resources, R.color.gray_text, null))
        } else {
            mCollectImgView.setImageResource(R.drawable.pro_collect_on)
            mCollectNameView.text = "已收藏"
            mCollectNameView.setTextColor(ResourcesCompat.getColor(resources, R.color.red, null))
        }

    }

    override fun addCollectSuccess(isCollect: Boolean) {
        // A true argument selects the off icon and grey not-collected label, and false selects the
        // on icon and red collected label.
        if (isCollect) {
            mCollectImgView.setImageResource(R.drawable.pro_collect_off)
            mCollectNameView.text = "收藏"
            mCollectNameView.setTextColor(ResourcesCompat.getColor(resources, R.color.gray_text, null))
        } else {
            mCollectImgView.setImageResource(R.drawable.pro_collect_on)
            mCollectNameView.text = "已收藏"
            mCollectNameView.setTextColor(ResourcesCompat.getColor(resources, R.color.red, null))
        }
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun exit() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy keeps the presenter from calling back into this finished
        // activity.
        mPresenter!!.detachView()
    }
}

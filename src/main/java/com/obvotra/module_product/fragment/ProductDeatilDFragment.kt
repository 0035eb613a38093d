/*
 * Shows a product's rich-text description in a WebView. initView finds the WebView in the inflated
 * layout. initOther reads the ProductDetailBean passed in the arguments and loads its procontent
 * HTML through WebViewUtils. Since initOther uses mWebView, initView must have set it first.
 */
package com.obvotra.module_product.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.WebViewUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.ProductDetailBean
import com.obvotra.module_product.mvp.contract.ProductDeatilDContract
import com.obvotra.module_product.mvp.presenter.ProductDeatilDPresenter

/**
 * 商品详情数据
 */
class ProductDeatilDFragment : BaseFragment<ProductDeatilDPresenter>(), ProductDeatilDContract.View {
    override fun createPresenter(): ProductDeatilDPresenter? = ProductDeatilDPresenter()

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pro_fragment_product_detail_d, container , false)

    /**
     * It is assigned only in initView when a root view is given, and reading it before then
     * throws.
     */
    private lateinit var mWebView: WebView

    override fun initView(mRootView: View?) {
        mRootView?.let {
            mWebView = it.findViewById(R.id.pro_fragment_product_detail_d)
        }

    }

    override fun refreshData() {

    }

    override fun loadData() {
    }

    override fun initOther() {
        // The fragment must be created with a Serializable ProductDetailBean under "detail". Null
        // arguments or a missing key make this line throw.
        val detail = arguments!!.getSerializable("detail") as ProductDetailBean
        // Posting queues the HTML load to run later on the UI thread instead of during this call.
        mWebView.post(Runnable {
            val procontent = detail.datails.procontent
            LogUtils.log("2222",procontent)
            WebViewUtils.loadHtml(mWebView, procontent)
        })
    }

}

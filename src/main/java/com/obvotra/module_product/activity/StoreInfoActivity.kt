/*
 * Shows one store's details. initData reads an integer id from the launching intent and asks the
 * presenter for that store. The presenter answers through setViewData, which fills the banner,
 * logo, name, address and an HTML description, or through hint, which shows a toast. The request
 * in initData relies on the presenter that initView attaches, and onDestroy detaches it. The
 * location field is written by setViewData and read by the location click listener, so the map
 * screen gets whatever coordinates were loaded last.
 */
package com.obvotra.module_product.activity

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.utils.WebViewUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.bean.StoreInfoBean
import com.obvotra.module_product.mvp.contract.StoreInfoContract
import com.obvotra.module_product.mvp.presenter.StoreInfoPresenter

@Route(path = "/store/info")
class StoreInfoActivity : BaseActivity<StoreInfoPresenter>(), StoreInfoContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mBannerView: ImageView
    private lateinit var mLogoView: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mAddressView: TextView
    private lateinit var mLocationView: View
    private lateinit var mWebView: WebView

    // "lng,lat" passed to the map screen; replaced once store data arrives
    private var location = "113.665287,34.768133"

    override fun createPresenter(): StoreInfoPresenter? {
        return StoreInfoPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.pro_activity_store_info
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // Passes the base class's loading dialog to the presenter only when one exists.
        if (mLoadingDialog != null) mPresenter!!.bindDialog(mLoadingDialog!!)

        mBackView = findViewById(R.id.pro_activity_store_info_back)
        mBannerView = findViewById(R.id.pro_activity_store_info_banner)
        mLogoView = findViewById(R.id.pro_activity_store_info_logo)
        mNameView = findViewById(R.id.pro_activity_store_info_name)
        mAddressView = findViewById(R.id.pro_activity_store_info_address)
        mLocationView = findViewById(R.id.pro_activity_store_info_loc)
        mWebView = findViewById(R.id.pro_activity_store_info_web)

        mBackView.setOnClickListener {
            finish()
        }

        // location is read when the tap happens, so a tap before store data arrives sends the
        // default string.
        mLocationView.setOnClickListener {
            ARouter.getInstance()
                    .build("/map/map")
                    .withInt("type", 1)
                    .withString("location", location)
                    .navigation()
        }
    }

    override fun initData() {
        // A missing extra gives 0, which is treated as no store and closes the screen before any
        // request is made.
        val id = intent.getIntExtra("id", 0)
        if (id == 0) {
            finish()
            return
        }
        // The presenter takes the id as a string.
        mPresenter!!.getStoreInfo(id.toString())
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun setViewData(data: StoreInfoBean) {
        ImageLoader.loadImgHeightAuto(mContext!!, mBannerView, data.SupplierBannerForApp)
        ImageLoader.loadImg(mContext!!, mLogoView, data.SupplierLogo)
        mNameView.text = data.Name
        // The parts are joined with no separator, e.g. Province "A", City "B", Area "C" and
        // Address "D" give "ABCD".
        mAddressView.text = "${data.Province}${data.City}${data.Area}${data.Address}"
        // Longitude comes first, keeping the "lng,lat" order that the map route receives.
        location = "${data.MapLng},${data.MapLat}"
        // Remark is rendered as HTML in the web view, not as plain text.
        WebViewUtils.loadHtml(mWebView, data.Remark)
    }
}

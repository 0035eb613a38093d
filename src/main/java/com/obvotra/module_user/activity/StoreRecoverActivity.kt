/*
 * Shows a receive-payment QR code for a name passed in the launching intent. initView attaches the
 * presenter and binds the loading dialog. initData then builds a pay-to-store payload from the
 * name and a fixed zero amount. It URL-encodes that payload into the query of an HTTP QR-image
 * request and hands the address to ImageLoader to draw into the image view. The back button is the
 * only click handler.
 */
package com.obvotra.module_user.activity

import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.StoreRecoverContract
import com.obvotra.module_user.mvp.presenter.StoreRecoverPresenter
import java.net.URLEncoder

/**
 * 收款
 */
@Route(path = "/user/store/recover")
class StoreRecoverActivity: BaseActivity<StoreRecoverPresenter>(), StoreRecoverContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mImgView: ImageView

    override fun createPresenter(): StoreRecoverPresenter {
        return StoreRecoverPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_store_recover
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        mLoadingDialog?.run {
            mPresenter!!.bindDialog(this)
        }

        mBackView = findViewById(R.id.user_activity_store_recover_back)

        mImgView = findViewById(R.id.user_activity_store_recover_img)

        mBackView.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val name = intent.getStringExtra("name")
        // If the name extra is absent, the template inserts the text null in its place.
        val url = "youjuquan://act=pay2store;name=$name;num=0.00"
        // URLEncoder percent-escapes the payload's colon, slashes, semicolons and equals signs, so
        // the whole payload stays one data parameter instead of splitting the outer query.
        val codeUrl = "http://api.k780.com:88/?app=qr.get&data=${URLEncoder.encode(url, "UTF-8")}&level=L&size=15"
        ImageLoader.loadImg(mContext!!, mImgView, codeUrl)
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

}

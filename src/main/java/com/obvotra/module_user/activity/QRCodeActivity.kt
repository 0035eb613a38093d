/*
 * Shows the user's QR code image, a code string and a copyable link. initData asks the presenter
 * for data. setViewData loads the image, shows the code and keeps the link in url. The copy button
 * reads url later, so url is the state shared between the callback and the click handler.
 */
package com.obvotra.module_user.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.QRCodeContract
import com.obvotra.module_user.mvp.presenter.QRCodePresenter

@Route(path = "/user/qrcode")
class QRCodeActivity : BaseActivity<QRCodePresenter>(), QRCodeContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mCodeView: TextView
    private lateinit var mQRView: ImageView
    private lateinit var mCopyView: TextView

    /**
     * The field starts empty, so copy taps made before setViewData runs do nothing.
     */
    private var url = ""

    override fun getLayout(): Int {
        return R.layout.user_activity_qrcode
    }

    override fun createPresenter(): QRCodePresenter? {
        return QRCodePresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mCodeView = findViewById(R.id.user_activity_qrcode_code)
        mQRView = findViewById(R.id.user_activity_qrcode_qr)
        mCopyView = findViewById(R.id.user_activity_qrcode_copy)

        mTitleView.text = "我的二维码"

        mBackView.setOnClickListener {
            finish()
        }

        mCopyView.setOnClickListener {
            if (url == "") {
                return@setOnClickListener
            }

            // Only values starting with "http" are copied. This covers both http and https links.
            if (!url.startsWith("http")) {
                return@setOnClickListener
            }

            // The cast allows a null service, and in that case no copy or toast happens.
            val clipboard = mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (clipboard != null) {
                val clip = ClipData.newPlainText("Label", url)
                clipboard.primaryClip = clip
                ToastUtils.getInstance()!!.show("已复制到剪贴板")
            }
        }
    }

    override fun initData() {
        mPresenter!!.getData()
    }

    override fun hint(msg: String) {

    }

    override fun setViewData(img: String, code: String, url: String) {
        ImageLoader.loadImg(mContext!!, mQRView, img)
        mCodeView.text = code
        // The parameter has the same name as the field, so this.url is needed to store it.
        this.url = url
    }
}

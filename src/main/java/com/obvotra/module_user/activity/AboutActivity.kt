/*
 * Shows contact details on an MVP screen. initView attaches the presenter, and initData asks it to
 * load. Results come back through setViewData, and messages come back through hint as a toast.
 * Tapping either phone field opens the dialer with that field's trimmed text. The back icon
 * finishes the activity, and onDestroy detaches the presenter.
 */
package com.obvotra.module_user.activity

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.AboutContract
import com.obvotra.module_user.mvp.presenter.AboutPresenter

@Route(path = "/about/home")
class AboutActivity : BaseActivity<AboutPresenter>(), AboutContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView

    private lateinit var mNameView: TextView
    private lateinit var mMobile0View: TextView
    private lateinit var mMobile1View: TextView
    private lateinit var mAddressView: TextView

    override fun createPresenter(): AboutPresenter? {
        return AboutPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_about
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy drops the presenter's link to this view, so later
        // results are not delivered to a destroyed activity.
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // The loading dialog is shared with the presenter only when the base class has created
        // one.
        if (mLoadingDialog != null) mPresenter!!.bindDialog(mLoadingDialog!!)

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)

        mNameView = findViewById(R.id.user_activity_about_name)
        mMobile0View = findViewById(R.id.user_activity_about_mobile_0)
        mMobile1View = findViewById(R.id.user_activity_about_mobile_1)
        mAddressView = findViewById(R.id.user_activity_about_address)

        mBackView.setOnClickListener {
            finish()
        }

        mTitleView.text = "联系我们"

        mMobile0View.setOnClickListener {
            // Skips taps while the field has no number. ACTION_DIAL only opens the dialer with the
            // number filled in and does not place the call.
            if (mMobile0View.text != "") {
                val intent = Intent(Intent.ACTION_DIAL)
                // Trimming removes surrounding whitespace, so " 123 " becomes tel:123.
                intent.data = Uri.parse("tel:${mMobile0View.text.trim()}");
                startActivity(intent);
            }
        }

        mMobile1View.setOnClickListener {
            if (mMobile1View.text != "") {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${mMobile1View.text.trim()}");
                startActivity(intent);
            }
        }
    }

    override fun initData() {
        mPresenter!!.getData()
    }

    /**
     * The presenter calls this with the loaded values. The views are lateinit, so it must run
     * after initView has assigned them, or it throws.
     */
    override fun setViewData(name: String, mobile0: String, mobile1: String, address: String) {
        mNameView.text = name
        mMobile0View.text = mobile0
        mMobile1View.text = mobile1
        mAddressView.text = address
    }

    override fun hint(msg: String) {
        // The non-null assertion throws if getInstance returns null.
        ToastUtils.getInstance()!!.show(msg)
    }
}

/*
 * Shows a store's summary screen and routes to its account, send, recover, recharge and cash
 * screens. initView attaches this view to the presenter, binds the loading dialog when one exists
 * and looks up every view. initData asks the presenter for the store's base data. setViewData
 * fills the logo, name and two balance labels from a StroeBaseBean and only then sets the account
 * and action click listeners, so those rows do nothing before it runs. onDestroy detaches the view
 * from the presenter.
 */
package com.obvotra.module_user.activity

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.StroeBaseBean
import com.obvotra.module_user.mvp.contract.StoreHomeContract
import com.obvotra.module_user.mvp.presenter.StoreHomePresenter

@Route(path = "/user/store/home")
class StoreHomeActivity : BaseActivity<StoreHomePresenter>(), StoreHomeContract.View {
    private lateinit var mBackView: ImageView
    private lateinit var mBannerView: ImageView
    private lateinit var mLogoView: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mAccount0Layout: View
    private lateinit var mAccount0View: TextView
    private lateinit var mAccount1Layout: View
    private lateinit var mAccount1View: TextView
    private lateinit var mSendView: View
    private lateinit var mRecoverView: View
    private lateinit var mRechargeView: View
    private lateinit var mCashView: View


    override fun createPresenter(): StoreHomePresenter? {
        return StoreHomePresenter()
    }

    override fun getLayout() = R.layout.user_activity_store_home

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's hold on this view once the activity is torn down, pairing with
        // attachView in initView.
        mPresenter!!.detachView()
    }

    override fun initView() {
        // The view is attached before any other presenter call in this class, including the dialog
        // binding just below.
        mPresenter!!.attachView(this)
        // The presenter gets the loading dialog only if BaseActivity created one; otherwise
        // bindDialog is skipped.
        if (mLoadingDialog != null)
            mPresenter!!.apply {
                bindDialog(mLoadingDialog!!)
            }

        mBackView = findViewById(R.id.user_activity_store_home_back)
        mBannerView = findViewById(R.id.user_activity_store_home_banner)
        mLogoView = findViewById(R.id.user_activity_store_home_logo)
        mNameView = findViewById(R.id.user_activity_store_home_name)
        mAccount0Layout = findViewById(R.id.user_activity_store_home_account_0)
        mAccount0View = findViewById(R.id.user_activity_store_home_account_0_v)
        mAccount1Layout = findViewById(R.id.user_activity_store_home_account_1)
        mAccount1View = findViewById(R.id.user_activity_store_home_account_1_v)
        mSendView = findViewById(R.id.user_activity_store_home_send)
        mRecoverView = findViewById(R.id.user_activity_store_home_recover)
        mRechargeView = findViewById(R.id.user_activity_store_home_recharge)
        mCashView = findViewById(R.id.user_activity_store_home_cash)


        mBackView.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        mPresenter!!.getStoreBase()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun exit() {
        finish()
    }

    override fun setViewData(data: StroeBaseBean) {
        // The logo is loaded only when the bean carries one; otherwise the image view keeps
        // whatever the layout gives it.
        if (data.SupplierLogo != null)
            ImageLoader.loadImg(mContext!!, mLogoView, data.SupplierLogo)

        mNameView.text = data.Name
        // The first account row shows Accountumoney and the second shows Accountpv; the recharge
        // and cash handlers below read these values again.
        mAccount0View.text = data.Accountumoney
        mAccount1View.text = data.Accountpv


        // Both account rows open the same route with type 1 and differ only in accountType: 1 for
        // this Accountumoney row, 2 for the Accountpv row.
        mAccount0Layout.setOnClickListener {
            ARouter.getInstance().build("/user/account")
                .withInt("accountType", 1)
                .withInt("type", 1)
                .navigation()

        }

        mAccount1Layout.setOnClickListener {
            ARouter.getInstance().build("/user/account")
                .withInt("accountType", 2)
                .withInt("type", 1)
                .navigation()
        }


        // Each call to setViewData replaces these listeners, so the handlers always use the bean
        // from the latest call.
        mSendView.setOnClickListener {
            ARouter.getInstance().build("/user/store/send").navigation()
        }
        mRecoverView.setOnClickListener {
            // Passes the name as it currently reads on screen, which is data.Name as set above.
            ARouter.getInstance().build("/user/store/recover")
                .withString("name", mNameView.text.toString())
                .navigation()
        }
        mRechargeView.setOnClickListener {
            // Accountumoney is sent as a Double, so "12.5" becomes 12.5 and text that does not
            // parse becomes 0.0; the recharge screen shows this value as its balance.
            ARouter.getInstance().build("/user/store/recharge")
                .withDouble("money", data.Accountumoney.toDoubleOrNull() ?: 0.0)
                .navigation()
        }
        mCashView.setOnClickListener {
            // Reads the commission back from the accountpv label. Zero or less, or no plain
            // number, shows a hint and stays on this screen.
            if ((mAccount1View.text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                hint("无可提现佣金")
                return@setOnClickListener
            }

            ARouter.getInstance().build("/user/cash")
                .withInt("type", 1)
                .navigation()
        }
    }
}

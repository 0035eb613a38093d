/*
 * Lets a member buy an upgrade, paying by WeChat or Alipay. initData preselects WeChat and asks
 * the presenter for upgrade types. setViewData shows the first entry's price and stores its ID as
 * a string in the balance view's tag. Pressing submit reads that tag and requests an order. goPay
 * then starts whichever payment the radio buttons select, using the returned order number and
 * amount. The loading dialog is shown before a WeChat payment and dismissed in onPause.
 */
package com.obvotra.module_user.activity

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.pay.ali.PayInfoPage
import com.obvotra.lib_common.pay.ali.PayResult
import com.obvotra.lib_common.pay.wx.WxPayUtilsJ
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.UpgradeBean
import com.obvotra.module_user.mvp.contract.UpgradeContract
import com.obvotra.module_user.mvp.presenter.UpgradePresenter
import java.util.Random

/**
 * 会员升级
 */
@Route(path = "/user/upgrade")
class UpgradeActivity: BaseActivity<UpgradePresenter>(), UpgradeContract.View, View.OnClickListener {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mBalanceView: TextView
    private lateinit var mPayWxView: RadioButton
    private lateinit var mPayAliView: RadioButton
    private lateinit var mSubmitView: TextView

    override fun createPresenter(): UpgradePresenter {
        return UpgradePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_upgrade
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

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)

        mBalanceView = findViewById(R.id.user_activity_upgrade_balance)

        mPayWxView = findViewById(R.id.user_activity_upgrade_pay_wx)
        mPayAliView = findViewById(R.id.user_activity_upgrade_pay_ali)

        mSubmitView = findViewById(R.id.user_activity_upgrade_ok)

        mTitleView.text = "会员升级"

        mBackView.setOnClickListener(this)
        mSubmitView.setOnClickListener(this)
    }

    override fun initData() {
        mPayWxView.isChecked = true

        mPresenter!!.getType()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }
            R.id.user_activity_upgrade_ok -> {
                // 下单
                val isWx = mPayWxView.isChecked
                // Only setViewData sets the tag, so submitting before the types arrive does
                // nothing instead of failing on a null tag. toInt relies on the tag holding the ID
                // in string form.
                if (mBalanceView.tag != null && mBalanceView.tag.toString().isNotEmpty()) {
                    val id = mBalanceView.tag.toString().toInt()
                    mPresenter!!.getUpgradeOrder(isWx, id)
                }
            }
        }
    }

    override fun setViewData(data: List<UpgradeBean>) {
        // Only the first entry is shown and later ordered, so the list must be non-empty.
        val balance = resources.getString(R.string.icon_money) + data[0].LessMoney.toString()
        mBalanceView.text = balance
        mBalanceView.tag = data[0].ID.toString()
    }

    override fun goPay(orderno: String, money: String) {
        if (mPayWxView.isChecked) {
            // 微信支付
            WxPayUtilsJ().run {
                mLoadingDialog!!.show()
                // The first argument appends a random number from 0 to 49 directly after the
                // amount. For example, order A1, money 9.9 and a draw of 7 give A1-9.97.
                pay(applicationContext, orderno + "-" + money + Random().nextInt(50), orderno, money)
            }
        }else{
            PayInfoPage(this@UpgradeActivity).run {
                this.pay("会员升级vip", "会员升级vip" + money + Random().nextInt(50), money, orderno, object :  PayInfoPage.AliPayCallBack{
                    override fun paySuccess(payResult: PayResult?) {
                        // A null result is ignored, leaving the screen open with no message.
                        if (payResult == null) return
                        hint("支付成功" + payResult.memo)
                        finish()
                    }
                    override fun payFail(payResult: PayResult?) {
                        if (payResult == null) return
                        hint("支付失败" + payResult.memo)
                    }
                })
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Switching to the payment app pauses this screen, so the dialog shown before the WeChat
        // call is dismissed here. The !! assumes the base class created the dialog.
        mLoadingDialog!!.dismiss()
    }

}

/*
 * Lets a store top up its balance with WeChat Pay or Alipay. initData shows the balance passed in
 * the "money" extra and preselects Alipay. The confirm button checks that an amount was entered
 * and asks the presenter for a recharge order with the chosen pay type. goPay takes the resulting
 * type, order number and amount and hands them to the matching Alipay or WeChat payment helper.
 * The presenter is attached in initView and detached in onDestroy.
 */
package com.obvotra.module_user.activity

import android.widget.EditText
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
import com.obvotra.module_user.mvp.contract.StoreRechargeContract
import com.obvotra.module_user.mvp.presenter.StoreRechargePresenter
import java.util.Random

@Route(path = "/user/store/recharge")
class StoreRechargeActivity : BaseActivity<StoreRechargePresenter>(), StoreRechargeContract.View {
    private lateinit var mBackView: ImageView
    private lateinit var mBalanceView: TextView
    private lateinit var mNumView: EditText
    private lateinit var mWxView: RadioButton
    private lateinit var mAliView: RadioButton
    private lateinit var mOkView: TextView


    override fun createPresenter(): StoreRechargePresenter? {
        return StoreRechargePresenter()
    }

    override fun getLayout() = R.layout.user_activity_store_recharge

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null)
            mPresenter!!.apply {
                bindDialog(mLoadingDialog!!)
            }

        mBackView = findViewById(R.id.user_activity_store_recharge_back)
        mBalanceView = findViewById(R.id.user_activity_store_recharge_balance)
        mNumView = findViewById(R.id.user_activity_store_recharge_num)
        mWxView = findViewById(R.id.user_activity_store_recharge_pay_wx)
        mAliView = findViewById(R.id.user_activity_store_recharge_pay_ali)
        mOkView = findViewById(R.id.user_activity_store_recharge_ok)

        mBackView.setOnClickListener {
            finish()
        }
        mOkView.setOnClickListener {
           // An empty amount shows the field's own hint text as the message and creates no order;
           // any other text is passed to the presenter as-is.
           var num = mNumView.text.toString()
            if (num == ""){
                hint(mNumView.hint.toString())
                return@setOnClickListener
            }
            // "1": WeChat Pay, "2": Alipay
            var payType :String = if (mWxView.isChecked) "1" else "2"
            mPresenter!!.getRechargeOrder(num,payType)

        }

    }

    override fun initData() {
        // Alipay starts checked, so payType is "2" unless the user picks WeChat.
        mAliView.isChecked = true
        // A missing extra gives 0.0; the Double is shown through toString, so a passed 50.0
        // appears as "50.0".
        val balance=intent.getDoubleExtra("money",0.0)
        mBalanceView.text=balance.toString()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun goPay(type: String, orderNo: String, money: String) {
        // type uses the same codes sent as payType to getRechargeOrder; any other value does
        // nothing.
        when (type) {
            "2" -> {
                val payInfoPage = PayInfoPage(this)
                // The second argument is the fixed title followed directly by orderNo and a random
                // number from 0 to 49. The screen closes only on a success result that is not
                // null, while a failure just shows the result's memo.
                payInfoPage.pay("商家充值", "商家充值" + orderNo + Random().nextInt(50), money, orderNo, object : PayInfoPage.AliPayCallBack {
                    override fun payFail(payResult: PayResult?) {
                        payResult?.let { hint("支付失败" + payResult.memo) }
                    }

                    override fun paySuccess(payResult: PayResult?) {
                        payResult?.let { hint("支付成功" + payResult.memo);finish() }
                    }
                })
            }
            "1" -> {
                val wxPayInfoPage = WxPayUtilsJ()
                // The second argument joins orderNo, a dash, money and a random 0 to 49 with no
                // other separator: orderNo A1, money 10.0 and a draw of 7 give A1-10.07.
                wxPayInfoPage.pay(applicationContext, orderNo + "-" + money + Random().nextInt(50), orderNo, money)
                // The screen closes right after the WeChat request starts, without waiting for a
                // payment result.
                finish()
            }
        }
    }
}

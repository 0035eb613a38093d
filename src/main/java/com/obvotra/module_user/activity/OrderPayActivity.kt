/*
 * Shows an order's number, freight and total, lets the user pick a payment method, and starts the
 * payment. initView binds the views and wires the pay-method listeners, and initData fills them
 * from the launching Intent. onClick then either sends a balance payment with a password through
 * OrderPayPresenter or calls goThirdPay with the current payType. Success from the presenter
 * (paySuccess) or from the PayInfoPage callback opens the "/user/order/pay/success" route and
 * closes this screen.
 */
package com.obvotra.module_user.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.pay.ali.PayInfoPage
import com.obvotra.lib_common.pay.ali.PayResult
import com.obvotra.lib_common.pay.wx.WxPayUtilsJ
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.mvp.contract.OrderPayContract
import com.obvotra.module_user.mvp.presenter.OrderPayPresenter
import java.util.Random

/**
 * Opened through ARouter at this path; the caller must put an OrderPayBean under "data" and may
 * put a Boolean under "isOuter".
 */
@Route(path = "/user/order/pay")
class OrderPayActivity : BaseActivity<OrderPayPresenter>(), OrderPayContract.View, View.OnClickListener {
    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mNoView: TextView
    private lateinit var mProView: TextView
    private lateinit var mAllView: TextView
    private lateinit var mPayAliLayout: View
    private lateinit var mPayAliView: RadioButton
    private lateinit var mPayWXLayout: View
    private lateinit var mPayWXView: RadioButton
    private lateinit var mPayBalanceLayout1: View
    private lateinit var mPayBalanceLayout: View
    private lateinit var mPayBalanceView: RadioButton
    private lateinit var mOkView: TextView
    /**
     * Tracks the radio choice made in setCheck: 1 selects the PayInfoPage flow and 2 selects
     * WxPayUtilsJ in goThirdPay. It starts at 1, which matches the initial setCheck(1).
     */
    private var payType: Int = 1
    private lateinit var orderPayBean: OrderPayBean
    private lateinit var mPwdView: EditText
    /**
     * Turned into the "outer" or "inner" tag sent with both the balance and the third-party
     * payment.
     */
    private var isOuter = true

    override fun createPresenter(): OrderPayPresenter? {
        return OrderPayPresenter()
    }

    override fun getLayout(): Int {

        return R.layout.user_activity_pay
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is attached in initView, so it is detached here to match.
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // The loading dialog is shared with the presenter only when BaseActivity has created one.
        if (mLoadingDialog != null) mPresenter!!.bindDialog(mLoadingDialog!!)
        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mNoView = findViewById(R.id.user_activity_pay_no)
        mProView = findViewById(R.id.user_activity_pay_pro)
        mAllView = findViewById(R.id.user_activity_pay_all)

        mPwdView = findViewById(R.id.user_activity_pay_pwd)

        mPayAliLayout = findViewById(R.id.user_activity_pay_ali)
        mPayAliView = findViewById(R.id.user_activity_pay_ali_check)
        mPayWXLayout = findViewById(R.id.user_activity_pay_wx)
        mPayWXView = findViewById(R.id.user_activity_pay_wx_check)
        mPayBalanceLayout1 = findViewById(R.id.user_activity_pay_balance_layout)
        mPayBalanceLayout = findViewById(R.id.user_activity_pay_balance)
        mPayBalanceView = findViewById(R.id.user_activity_pay_balance_check)
        mOkView = findViewById(R.id.user_activity_pay_ok)

        mTitleView.text = "订单支付"

        mBackView.setOnClickListener(this)
        mOkView.setOnClickListener(this)

        mPayAliLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCheck(1)
            }
        })
        mPayWXLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCheck(2)
            }
        })

        // Tapping the row flips the balance box by hand and shows the password field only while
        // the box is checked. The balance choice is independent of the two radio buttons.
        mPayBalanceLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPayBalanceView.isChecked = !mPayBalanceView.isChecked
                if (mPayBalanceView.isChecked) {
                    mPwdView.visibility=View.VISIBLE
                } else {
                    mPwdView.visibility=View.GONE
                }
            }
        })

        // CompoundButton reports only real state changes. When setCheck(1) turns this button on,
        // the listener calls setCheck(1) again, which changes nothing more and so stops there.
        mPayAliView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    setCheck(1)
                }

            }
        })
        mPayWXView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    setCheck(2)
                }
            }
        })

        mPayBalanceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap has already checked the button itself; only the password field follows.
                if (mPayBalanceView.isChecked) {
                    mPwdView.visibility=View.VISIBLE
                } else {
                    mPwdView.visibility=View.GONE
                }
            }
        })
        // Selects the first method by default, before initData runs.
        setCheck(1)
    }

    /**
     * Keeps the two radio buttons mutually exclusive and records the choice. Any type other than 1
     * or 2 leaves everything unchanged.
     */
    private fun setCheck(type: Int) {
        when (type) {
            1 -> {
                mPayAliView.isChecked = true
                mPayWXView.isChecked = false
                payType = 1
            }
            2 -> {
                mPayAliView.isChecked = false
                mPayWXView.isChecked = true
                payType = 2
            }
        }
    }

    override fun initData() {
        // Defaults to true when the caller passes no flag.
        isOuter=intent.getBooleanExtra("isOuter",true)
        // initData reads views bound in initView, so it depends on initView running first. A
        // missing "data" extra makes this cast throw.
        orderPayBean = intent.getSerializableExtra("data") as OrderPayBean
        mNoView.text = orderPayBean.orderno
        mProView.text = orderPayBean.freight.toString()
        mAllView.text = orderPayBean.numprice.toString()
        // Only orders with ishit equal to 1 offer the balance option, and for them it is
        // preselected with the password field shown.
        if (orderPayBean.ishit==1){
            mPayBalanceLayout1.visibility=View.VISIBLE
            mPwdView.visibility=View.VISIBLE
            mPayBalanceView.isChecked=true
        }else{
            mPayBalanceLayout1.visibility=View.GONE
            mPwdView.visibility=View.GONE
            mPayBalanceView.isChecked=false
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.layout_user_top_back -> {
                finish()
            }
            R.id.user_activity_pay_ok -> {
                // A checked balance box takes precedence over the selected radio method.
                if (mPayBalanceView.isChecked) {
                    val pwd = mPwdView.text.toString().trim()
                    // With a blank password, nothing is sent and no message is shown.
                    if (pwd.isEmpty()) return
                    mPresenter!!.orderPay(orderPayBean.orderno,pwd,"1",if(isOuter){
                        "outer"
                    }else{
                        "inner"
                    })
                }else{
                    // For example, order number A1 with isOuter true and numprice 12.5 gives
                    // goThirdPay("A1-outer", "12.5").
                    goThirdPay("${orderPayBean.orderno}-${if(isOuter){
                        "outer"
                    }else{
                        "inner"
                    }}",orderPayBean.numprice.toString())
                }
            }

        }
    }

    override fun paySuccess() {
        // This is the presenter's success path for the balance payment. It mirrors the third-party
        // success callback below.
        ARouter.getInstance().build("/user/order/pay/success").navigation()
        finish()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun goThirdPay(no: String, price: String) {
        when (payType) {
            1 -> {
                // nextInt(50) gives a value from 0 to 49, which is appended to the subject string
                // only. The order reference passed alongside stays the plain number.
                val randomSuffix: Int = Random().nextInt(50)
                val pa = PayInfoPage(this@OrderPayActivity)
                pa.pay("购物", "购物" + no + randomSuffix, price, no, object : PayInfoPage.AliPayCallBack {
                    override fun paySuccess(result: PayResult?) {
                        // A null result is ignored, so no message is shown and the screen stays
                        // open.
                        if (result == null) return
                        hint("支付成功" + result.memo)
                        ARouter.getInstance().build("/user/order/pay/success").navigation()
                        this@OrderPayActivity.finish()
                    }

                    override fun payFail(result: PayResult?) {
                        if (result == null) return
                        hint("支付失败" + result.memo)
                    }
                })
            }
            2 -> {
                // The screen closes right after the WeChat call is started, without waiting for
                // any result. The second argument joins number, price and a random 0–49 value, for
                // example "A1-outer-12.5" followed by 7.
                WxPayUtilsJ().pay(applicationContext,"$no-$price${Random().nextInt(50)}", no, price)
                finish()
            }
        }

    }

}

/*
 * Runs a password-change screen built on a verification code sent to a mobile number. initView
 * attaches the presenter and wires the clicks, and initData then fills the number from the "id"
 * intent extra. The get-code click sends that number to the presenter, which calls startCountDown
 * back. The confirm click passes the chosen type, the code and three trimmed password fields to
 * the presenter, which answers through hint or success.
 */
package com.obvotra.module_user.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.utils.VerifyCodeUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.ChangePwdContract
import com.obvotra.module_user.mvp.presenter.ChangePwdPresenter

@Route(path = "/user/pwd/change")
class ChangePwdActivity : BaseActivity<ChangePwdPresenter>(), ChangePwdContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView

    private lateinit var mNameView: TextView
    private lateinit var mType0View: RadioButton
    private lateinit var mType1View: RadioButton
    private lateinit var mPwd0View: EditText
    private lateinit var mCodeView: EditText
    private lateinit var mGetView: TextView
    private lateinit var mPwd1View: EditText
    private lateinit var mPwd2View: EditText
    private lateinit var mOkView: TextView



    /**
     * Drives the countdown on mGetView. It is created in initView, so startCountDown must not run
     * before initView.
     */
    private lateinit var codeCountDown: VerifyCodeUtils<TextView>

    override fun createPresenter(): ChangePwdPresenter? {
        return ChangePwdPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_pwd_change
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds the view from the presenter after the base teardown, so later presenter
        // callbacks do not reach this finished screen.
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this) //view与Presenter绑定
        // The loading dialog is handed to the presenter only if the base class created one.
        if (mLoadingDialog != null) mPresenter!!.bindDialog(mLoadingDialog!!)
        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mNameView = findViewById(R.id.user_activity_change_name)
        mType0View = findViewById(R.id.user_activity_change_type_0)
        mType1View = findViewById(R.id.user_activity_change_type_1)
        mPwd0View = findViewById(R.id.user_activity_change_pwd_0)
        mCodeView = findViewById(R.id.user_activity_change_code)
        mGetView = findViewById(R.id.user_activity_change_get)
        mPwd1View = findViewById(R.id.user_activity_change_pwd_1)
        mPwd2View = findViewById(R.id.user_activity_change_pwd_2)
        mOkView = findViewById(R.id.user_activity_change_ok)
        mBackView.setOnClickListener { finish() }
        mTitleView.text = "安全设置"
        codeCountDown = VerifyCodeUtils(mGetView)
        mGetView.setOnClickListener {
            val mobile = mNameView.text.toString()
            // An empty name field means initData found no number, so no code request is made.
            if (mobile == "") {
                hint("请选择手机号")
                return@setOnClickListener
            }
            mPresenter!!.getMobileCode(mobile)
        }
        // Preselects the first option, so the type defaults to "0".
        mType0View.isChecked = true
        mOkView.setOnClickListener {
            // The type is "0" when the first radio button is checked, otherwise "1".
            val type = if (mType0View.isChecked) "0" else "1"
            val code = mCodeView.text.toString().trim()
            // Only the code is required here. The password fields, even if empty, go to the
            // presenter.
            if(code == ""){
                hint("请输入验证码")
                return@setOnClickListener
            }
            val pwd0 = mPwd0View.text.toString().trim()
            val pwd1 = mPwd1View.text.toString().trim()
            val pwd2 = mPwd2View.text.toString().trim()
            mPresenter!!.changePwd(type, code, pwd0, pwd1, pwd2)
        }

    }

    override fun initData() {
        val stringExtra = intent.getStringExtra("id")
        // A missing extra and an empty one both leave the field empty.
        if (stringExtra == null || stringExtra == "") {
            mNameView.text = ""
        } else {
            mNameView.text = stringExtra
        }
    }

    /**
     * The countdown starts only when the presenter calls this, not on the click itself. It needs
     * initView to have set codeCountDown first.
     */
    override fun startCountDown() {
        codeCountDown.start()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    /**
     * The presenter calls this after a successful change, which closes the screen.
     */
    override fun success() {
        finish()
    }
}

/*
 * Runs the registration screen as an MVP view over `UserRegisterPresenter`: `initView` attaches
 * the presenter, binds the base loading dialog and wires every click. The get-code button sends
 * the mobile number to `getMobileCode`. The presenter answers through `startCountDown` or `hint`.
 * The OK button runs `checkInput`, which passes a field map to `addUser`. The presenter's
 * `success` callback closes the screen. The agreement link calls `getInfo`, and the presenter's
 * `openRegisterInfo` opens an H5 route with the returned content as its URL. `onDestroy` detaches
 * the presenter.
 */
package com.obvotra.module_user.activity

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.utils.VerifyCodeUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.UserRegisterContract
import com.obvotra.module_user.mvp.presenter.UserRegisterPresenter

@Route(path = "/user/register")
class UserRegisterActivity : BaseActivity<UserRegisterPresenter>(), UserRegisterContract.View {
    private lateinit var mBackView: ImageView

    private lateinit var mTitleView: TextView

    private lateinit var mYaoView: EditText
    private lateinit var mMobileView: EditText
    private lateinit var mNameView: EditText
    private lateinit var mPwdLogin0View: EditText
    private lateinit var mPwdLogin1View: EditText
    private lateinit var mPwdPay0View: EditText
    private lateinit var mPwdPay1View: EditText
    private lateinit var mCodeView: EditText

    private lateinit var mGetView: TextView

    private lateinit var mCheckView: CheckBox
    private lateinit var mInfoView: TextView

    private lateinit var mOkView: TextView

    /**
     * Bound to the get-code button; it starts only when the presenter calls `startCountDown`, not
     * when the button is tapped.
     */
    private lateinit var codeCountDown: VerifyCodeUtils<TextView>

    /**
     * Every later use of `mPresenter` applies `!!`, so this factory must return a non-null
     * presenter.
     */
    override fun createPresenter(): UserRegisterPresenter? {
        return UserRegisterPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_register
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {

        // The view is attached before any listener is set, so presenter callbacks from a tap
        // always have a view. The dialog is bound only when the base class created one.
        mPresenter!!.attachView(this)
        mLoadingDialog?.let {
            mPresenter!!.bindDialog(it)
        }

        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)

        mYaoView = findViewById(R.id.user_activity_register_yao)
        mMobileView = findViewById(R.id.user_activity_register_mobile)
        mNameView = findViewById(R.id.user_activity_register_name)
        mPwdLogin0View = findViewById(R.id.user_activity_register_pwd_login_0)
        mPwdLogin1View = findViewById(R.id.user_activity_register_pwd_login_1)
        mPwdPay0View = findViewById(R.id.user_activity_register_pwd_pay_0)
        mPwdPay1View = findViewById(R.id.user_activity_register_pwd_pay_1)
        mCodeView = findViewById(R.id.user_activity_register_code)
        mGetView = findViewById(R.id.user_activity_register_get)
        mCheckView = findViewById(R.id.user_activity_register_check)
        mInfoView = findViewById(R.id.user_activity_register_info)
        mOkView = findViewById(R.id.user_activity_register_ok)

        mTitleView.text = "注册"

        mBackView.setOnClickListener {
            finish()
        }

        mInfoView.setOnClickListener {
            mPresenter!!.getInfo()
        }

        codeCountDown = VerifyCodeUtils(mGetView)

        // The mobile number is not trimmed, so input made only of spaces passes this check and
        // reaches the presenter.
        mGetView.setOnClickListener {
            val mobile = mMobileView.text.toString()

            if (mobile == "") {
                hint("请输入手机号")
                return@setOnClickListener
            }

            mPresenter!!.getMobileCode(mobile)
        }

        mOkView.setOnClickListener {
            checkInput()
        }

    }

    override fun initData() {

    }

    /**
     * Checks run in a fixed order and stop at the first failure: agreement first, then each field
     * top to bottom. An empty field's toast reuses that field's layout hint text. The invite field
     * is never checked, so it may be sent as "".
     */
    private fun checkInput() {

        if (!mCheckView.isChecked) {
            hint("请先同意协议")
            return
        }

        val yao = mYaoView.text.toString()

        val mobile = mMobileView.text.toString()

        if (mobile == "") {
            hint(mMobileView.hint.toString())
            return
        }

        val name = mNameView.text.toString()

        if (name == "") {
            hint(mNameView.hint.toString())
            return
        }

        val pwdLogin0 = mPwdLogin0View.text.toString()

        if (pwdLogin0 == "") {
            hint(mPwdLogin0View.hint.toString())
            return
        }

        val pwdLogin1 = mPwdLogin1View.text.toString()

        if (pwdLogin1 == "") {
            hint(mPwdLogin1View.hint.toString())
            return
        }

        val pwdPay0 = mPwdPay0View.text.toString()

        if (pwdPay0 == "") {
            hint(mPwdPay0View.hint.toString())
            return
        }

        val pwdPay1 = mPwdPay1View.text.toString()

        if (pwdPay1 == "") {
            hint(mPwdPay1View.hint.toString())
            return
        }

        val code = mCodeView.text.toString()

        if (code == "") {
            hint(mCodeView.hint.toString())
            return
        }

        // Both login passwords and both pay passwords are sent exactly as typed; this screen never
        // checks that each pair matches.
        val user = HashMap<String, String>()

        user.put("introduceId", yao)
        user.put("mobile", mobile)
        user.put("TrueName", name)
        user.put("password", pwdLogin0)
        user.put("password2", pwdLogin1)
        user.put("paypassword", pwdPay0)
        user.put("paypassword2", pwdPay1)
        user.put("code", code)

        // The outcome returns asynchronously through `success()` or `hint()`.
        mPresenter!!.addUser(user)

    }

    override fun startCountDown() {
        codeCountDown.start()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun success() {
        finish()
    }

    /**
     * `content` is passed on unchanged as the "url" extra of the H5 route.
     */
    override fun openRegisterInfo(content: String) {
        ARouter.getInstance().build("/h5/home").withString("url", content).navigation()
    }
}

/*
 * Password-reset screen reached by the "/forget/pwd" route, where the user enters a phone number,
 * requests a verification code, then submits the code with a new password. The get-code button
 * checks that the number is non-empty before calling getMobileCode. startCountDown, reached
 * through the view contract, runs the countdown on that same button. The confirm button checks the
 * fields in order (mobile, code, password), stops at the first empty one, and then calls
 * forgetPwd. success closes the screen.
 */
package com.obvotra.module_user.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.utils.VerifyCodeUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.ForgetPwdContract
import com.obvotra.module_user.mvp.presenter.ForgetPwdPresenter

/**
 *忘记密码
 **/
@Route(path = "/forget/pwd")
class ForgetPwdActivity : BaseActivity<ForgetPwdPresenter>(),ForgetPwdContract.View {

    private lateinit var mBackView:ImageView
    private lateinit var mTitleView:TextView
    private lateinit var mMobileView:EditText
    private lateinit var mCodeView:EditText
    private lateinit var mGetView:TextView
    private lateinit var mPwdView:EditText
    /**
     * Bound to the get-code button in initView. startCountDown and onDestroy both require it
     * initialized, otherwise lateinit access throws.
     */
    private lateinit var codeCountDown: VerifyCodeUtils<TextView>
    private lateinit var mOkView:TextView

    override fun createPresenter(): ForgetPwdPresenter? {
        return ForgetPwdPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_forget
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        if(mLoadingDialog!=null){
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView=findViewById(R.id.layout_user_top_back)
        mTitleView=findViewById(R.id.layout_user_top_title)
        mMobileView=findViewById(R.id.user_activity_forget_mobile)
        mCodeView=findViewById(R.id.user_activity_forget_code)
        mGetView=findViewById(R.id.user_activity_forget_get)
        mPwdView=findViewById(R.id.user_activity_forget_pwd)
        mOkView=findViewById(R.id.user_activity_forget_ok)

        mTitleView.text="忘记密码"

        mBackView.setOnClickListener{
            finish()
        }

        codeCountDown = VerifyCodeUtils(mGetView)

        mGetView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var mobile=mMobileView.text.toString()
                // Only an exactly empty string is rejected, so input made only of spaces passes.
                if(mobile==""){
                    hint("请输入手机号")
                    return
                }

                mPresenter!!.getMobileCode(mobile)
            }
        })

        mOkView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var mobile=mMobileView.text.toString()
                if(mobile==""){
                    // The field's own hint text becomes the message. Mobile and password hints are
                    // unwrapped with !!, so they must exist, while the code field falls back to an
                    // empty string.
                    hint(mMobileView.hint!!.toString())
                    return
                }
                var code=mCodeView.text.toString()
                if(code==""){
                    hint(mCodeView.hint?.toString() ?: "")
                    return
                }
                var pwd=mPwdView.text.toString()
                if(pwd==""){
                    hint(mPwdView.hint!!.toString())
                    return
                }

                mPresenter!!.forgetPwd(mobile,code,pwd)
            }
        })
    }

    override fun startCountDown() {
        codeCountDown.start()
    }

    /**
     * Nothing is preloaded, and all requests start from button clicks.
     */
    override fun initData() {
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun success() {
        // Closes the screen once the reset succeeds.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown tied to mGetView, then detaches the presenter.
        codeCountDown.finish()
        mPresenter!!.detachView()
    }
}

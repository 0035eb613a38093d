/*
 * Pays an amount to a store. The store name comes from the intent. The amount can come from the
 * intent or be typed in, and the password is typed in. On OK, the fields are checked in order and
 * the first failure stops the tap. Passing values go to the presenter's pay2Store. The presenter
 * reports back through hint, which shows a toast, or through paySuccess, which closes the screen.
 */
package com.obvotra.module_user.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.PayToStoreContract
import com.obvotra.module_user.mvp.presenter.PayToStorePresenter

@Route(path = "/user/pay/store")
class PayToStoreActivity : BaseActivity<PayToStorePresenter>(), PayToStoreContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mNumView: EditText
    private lateinit var mPwdView: EditText
    private lateinit var mOkView: TextView

    override fun getLayout(): Int {
        return R.layout.user_activity_pay_store
    }

    override fun createPresenter(): PayToStorePresenter? {
        return PayToStorePresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // The loading dialog is shared with the presenter only when the base class has created
        // one.
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }

        mBackView = findViewById(R.id.user_activity_pay_store_back)
        mNameView = findViewById(R.id.user_activity_pay_store_name)
        mNumView = findViewById(R.id.user_activity_pay_store_num)
        mPwdView = findViewById(R.id.user_activity_pay_store_pwd)
        mOkView = findViewById(R.id.user_activity_pay_store_ok)

        mBackView.setOnClickListener {
            finish()
        }

        mOkView.setOnClickListener {

            val name = mNameView.text.toString()
            // An empty name ends the tap without any message, because the name is only ever filled
            // from the intent.
            if (name == "") {
                return@setOnClickListener
            }

            val numStr = mNumView.text.toString()
            if (numStr == "") {
                // Each field's own hint text is reused as the error message.
                hint(mNumView.hint.toString())
                return@setOnClickListener
            }

            // "12.50" becomes 12.5 and passes. "abc" gives null, and "0" or "-3" fail the check
            // for a positive amount.
            val num = numStr.toDoubleOrNull()
            if (num == null || num <= 0) {
                hint(mNumView.hint.toString())
                return@setOnClickListener
            }

            val pwd = mPwdView.text.toString()
            if (pwd == "") {
                hint(mPwdView.hint.toString())
                return@setOnClickListener
            }

            mPresenter!!.pay2Store(name, num, pwd)
        }

    }

    override fun initData() {
        // The "num" extra is only read when "name" is present.
        if (intent.hasExtra("name")) {
            val name = intent.getStringExtra("name")
            mNameView.setText(name)

            if (intent.hasExtra("num")) {
                val num = intent.getStringExtra("num")
                if (num != "") {
                    try {
                        // A positive amount such as "30" is filled in and the field is locked. "0"
                        // or "abc", which throws and is caught, leaves the field empty and
                        // editable.
                        if (num.toDouble() > 0) {
                            mNumView.setText(num)
                            mNumView.isEnabled = false
                        }
                    } catch (e: NumberFormatException) {

                    }
                }
            }
        }
    }

    override fun paySuccess() {
        finish()
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }
}

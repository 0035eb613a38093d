/*
 * Collects a recipient name, an amount and an optional remark, then asks the presenter to send the
 * payment. initView attaches the presenter, binds the loading dialog and installs the confirm
 * handler. That handler checks the fields in order and stops at the first failure. It shows the
 * failing field's own hint text as the toast message. The screen closes only when the presenter
 * calls success.
 */
package com.obvotra.module_user.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.StoreSendContract
import com.obvotra.module_user.mvp.presenter.StoreSendPresenter

/**
 * 发款
 */
@Route(path = "/user/store/send")
class StoreSendActivity : BaseActivity<StoreSendPresenter>(), StoreSendContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mNameView: EditText
    private lateinit var mNumView: EditText
    private lateinit var mRemarkView: EditText
    private lateinit var mOkView: TextView

    override fun createPresenter(): StoreSendPresenter {
        return StoreSendPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_store_send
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

        mBackView = findViewById(R.id.user_activity_store_send_back)

        mNameView = findViewById(R.id.user_activity_store_send_name)

        mNumView = findViewById(R.id.user_activity_store_send_num)

        mRemarkView = findViewById(R.id.user_activity_store_send_remark)

        mOkView = findViewById(R.id.user_activity_store_send_ok)

        mBackView.setOnClickListener {
            finish()
        }

        mOkView.setOnClickListener {
            val name = mNameView.text.toString()
            if (name == "") {
                hint(mNameView.hint.toString())
                return@setOnClickListener
            }

            val num = mNumView.text.toString()
            if (num == "") {
                hint(mNumView.hint.toString())
                return@setOnClickListener
            }

            // A non-numeric amount parses to null and falls back to 0.0. So "abc", "0" and "-5"
            // all fail with the same hint as an empty field. "12.5" passes and is sent as the
            // original string, not the parsed number.
            if ((num.toDoubleOrNull() ?: 0.0) <= 0) {
                hint(mNumView.hint.toString())
                return@setOnClickListener
            }

            // The remark is not checked, so an empty remark is passed on as an empty string.
            val remark = mRemarkView.text.toString()

            mPresenter!!.send(name, num, remark)
        }

    }

    override fun initData() {

    }

    override fun hint(message: String) {
        ToastUtils.getInstance()!!.show(message)
    }

    override fun success() {
        finish()
    }
}

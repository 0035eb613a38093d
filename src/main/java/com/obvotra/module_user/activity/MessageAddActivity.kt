/*
 * Form screen for posting a message with a title, content and a type chosen from a spinner.
 * initData asks the presenter for the types, and setViewData fills the spinner. The submit handler
 * is only installed inside setViewData, so taps on submit before the types arrive do nothing. A
 * valid submit goes to addMessage, and the presenter replies with success, which closes the
 * screen, or with hint, which shows a toast.
 */
package com.obvotra.module_user.activity

import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.mvp.contract.MessageAddContract
import com.obvotra.module_user.mvp.presenter.MessageAddPresenter

import java.util.ArrayList
import java.util.HashMap

@Route(path = "/user/message/add")
class MessageAddActivity : BaseActivity<MessageAddPresenter>(), MessageAddContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: EditText
    private lateinit var mTypeView: Spinner
    private lateinit var mContentView: EditText
    private lateinit var mSubmitView: TextView
    /**
     * Type records in the same order as the spinner labels, so a spinner position indexes straight
     * into this list.
     */
    private lateinit var typeData:ArrayList<HashMap<String,String>>

    override fun createPresenter(): MessageAddPresenter? {
        return MessageAddPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_message_add
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView = findViewById(R.id.user_activity_message_add_back)
        mTitleView = findViewById(R.id.user_activity_message_add_title)
        mTypeView = findViewById(R.id.user_activity_message_add_type)
        mContentView = findViewById(R.id.user_activity_message_add_content)
        mSubmitView = findViewById(R.id.user_activity_message_add_submit)

        mBackView.setOnClickListener { finish() }
    }

    override fun initData() {
        mPresenter!!.getType()
    }


    override fun setViewData(data: ArrayList<HashMap<String,String>>, dataStr:ArrayList<String>) {
        typeData = data
        mTypeView.adapter = ArrayAdapter(mContext!!,android.R.layout.simple_expandable_list_item_1,dataStr)

        mSubmitView.setOnClickListener {
            val title = mTitleView.text.toString()
            // Only a completely empty field is rejected; text made only of whitespace passes this
            // check.
            if (title == ""){
                hint("请输入标题")
                return@setOnClickListener
            }
            val content = mContentView.text.toString()
            if (content == ""){
                hint("请输入内容")
                return@setOnClickListener
            }
            // Needs at least one type, because an empty spinner reports position -1. A record
            // without an "id" key yields the string "null" here.
            val type = typeData[mTypeView.selectedItemPosition]["id"].toString()
            mPresenter!!.addMessage(title,content,type)
        }
    }

    override fun success() {
        // Closes the form once the presenter reports that the message was added.
        finish()
    }


    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }
}

/*
 * Shows a pull-to-refresh list of messages loaded through MessagePresenter, with a footer that
 * routes to the add-message screen. initView attaches the presenter and wires up the views, then
 * initData asks for page 1. The presenter answers through setViewData to replace the list,
 * addViewData to append to it, or hint to show a toast. Each of these callbacks stops the refresh
 * spinner, so whichever one the presenter uses, the spinner ends. onDestroy detaches the
 * presenter.
 */
package com.obvotra.module_user.activity

import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.MessageAdapter
import com.obvotra.module_user.bean.MessageBean
import com.obvotra.module_user.mvp.contract.MessageContract
import com.obvotra.module_user.mvp.presenter.MessagePresenter

@Route(path = "/user/message")
class MessageActivity : BaseActivity<MessagePresenter>(), MessageContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Page number passed to getData; both the first load and a pull-to-refresh reset it to 1.
     */
    private var page = 1
    private lateinit var mAdapter: MessageAdapter

    override fun createPresenter(): MessagePresenter? {
        return MessagePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_message
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the attachView call in initView.
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // The loading dialog is optional and is handed to the presenter only when the base class
        // has created one.
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView = findViewById(R.id.user_activity_message_back)
        mRefreshLayout = findViewById(R.id.user_activity_message_refresh)
        mRecyclerView = findViewById(R.id.user_activity_message_rv)

        mBackView.setOnClickListener { finish() }
        mRefreshLayout.setOnRefreshListener {
            page = 1
            mPresenter!!.getData(page)
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = MessageAdapter()
        mRecyclerView.adapter = mAdapter

        // Footer button that opens the form for adding a message
        val layout = LinearLayout(this)
        layout.gravity = Gravity.CENTER
        layout.setPadding(0, 50, 0, 50)

        val messageButton = TextView(this)
        messageButton.text = "在线留言"
        messageButton.textSize = 18F
        messageButton.setPadding(50, 10, 50, 10)
        messageButton.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
        messageButton.background = ResourcesCompat.getDrawable(resources, R.drawable.user_bg_fill_red, null)
        layout.addView(messageButton)
        // The listener sits on the whole padded row, not only the red label, so taps on its
        // padding also open the route. That route is the one MessageAddActivity registers.
        layout.setOnClickListener {
            ARouter.getInstance().build("/user/message/add").navigation()
        }
        mAdapter.addFooterView(layout)
    }

    override fun initData() {
        page = 1
        mPresenter!!.getData(page)
    }

    override fun hint(msg: String) {
        // Stops the refresh indicator too, so a reply that carries only a message does not leave
        // it spinning.
        mRefreshLayout.isRefreshing = false
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun setViewData(data: List<MessageBean>) {
        mRefreshLayout.isRefreshing = false
        // Replaces the whole list, unlike addViewData, which appends to it.
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(data: List<MessageBean>) {
        mRefreshLayout.isRefreshing = false
        mAdapter.addData(data)
        mAdapter.loadMoreComplete()
    }
}

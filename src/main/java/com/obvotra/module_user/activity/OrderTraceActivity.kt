/*
 * Shows the delivery trace for one shipment. initData reads the "no" and "com" intent extras,
 * closes the screen if either is missing or empty, and otherwise passes them to the presenter. The
 * presenter answers through setViewData, which puts the entries into a vertical RecyclerView, or
 * through hint, which shows a toast. The presenter is attached in initView and detached in
 * onDestroy. setViewData writes to mAdapter, which is lateinit and only assigned in initView.
 */
package com.obvotra.module_user.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.OrderTraceAdapter
import com.obvotra.module_user.bean.OrderTraceBean
import com.obvotra.module_user.mvp.contract.OrderTraceContract
import com.obvotra.module_user.mvp.presenter.OrderTracePresenter

@Route(path = "/user/order/trace")
class OrderTraceActivity : BaseActivity<OrderTracePresenter>(), OrderTraceContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: OrderTraceAdapter

    override fun getLayout(): Int {
        return R.layout.user_activity_order_trace
    }

    override fun createPresenter(): OrderTracePresenter? {
        return OrderTracePresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching releases the presenter's reference to this view once the activity is gone.
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        mBackView = findViewById(R.id.layout_user_top_back)
        mTitleView = findViewById(R.id.layout_user_top_title)
        mRecyclerView = findViewById(R.id.user_activity_order_trace_rv)

        mBackView.setOnClickListener {
            finish()
        }
        mTitleView.text = "查看物流"

        val manager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = manager

        mAdapter = OrderTraceAdapter()
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        val no = intent.getStringExtra("no")
        val com = intent.getStringExtra("com")

        // A trace query needs both values, so a missing or empty number closes the screen without
        // a request.
        if (no == null || no == "") {
            finish()
            return
        }

        if (com == null || com == "") {
            finish()
            return
        }

        // The carrier code comes first and the tracking number second.
        mPresenter!!.getData(com, no)
    }

    override fun hint(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
    }

    override fun setViewData(data: List<OrderTraceBean>) {
        // setNewData replaces the whole list. loadMoreComplete then clears the adapter's loading
        // state.
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }
}

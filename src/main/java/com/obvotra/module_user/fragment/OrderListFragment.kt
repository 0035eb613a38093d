/*
 * Shows a paged, pull-to-refresh order list for one order type, with OrderListPresenter doing the
 * loading. Initial load, pull-to-refresh, load-more and refresh(msg) all call getData(type, page).
 * The presenter replies through setViewData to replace the list, addViewData to append a page, or
 * fail. Row buttons cancel an order through the presenter, open the pay screen, or open the
 * tracking screen. The page and isLoad fields are shared by these callbacks, and initView must run
 * first because it sets the lateinit views and the adapter.
 */
package com.obvotra.module_user.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.activity.OrderListActivity
import com.obvotra.module_user.adapter.OrderListAdapter
import com.obvotra.module_user.bean.OrderListBotBean
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.mvp.contract.OrderListContract
import com.obvotra.module_user.mvp.presenter.OrderListPresenter

class OrderListFragment : BaseFragment<OrderListPresenter>(), OrderListContract.View, View.OnClickListener {
    private lateinit var mAdapter: OrderListAdapter
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Stays "0" until loadData replaces it with the "type" argument, and is sent with every
     * getData call.
     */
    private var type = "0"
    /**
     * One-based page to request: refresh resets it to 1 and each load-more adds one, so two
     * load-more events after a refresh request page 3.
     */
    private var page = 1
    /**
     * Clicks on any row child set this false, and any view other than the three handled buttons
     * sets it back to true; fail only ends load-more while it is true.
     */
    private var isLoad = true//是否是加载更多

    override fun createPresenter(): OrderListPresenter? {
        return OrderListPresenter()
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_fragment_order_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initView, which runs once per instance (the root view
        // is cached and reused when the pager recreates the view).
        mPresenter!!.detachView()
    }

    override fun initOther() {

    }

    override fun initView(mRootView: View?) {
        if (mRootView == null) {
            return
        }
        mPresenter!!.attachView(this)
        mRefreshLayout = mRootView.findViewById(R.id.user_fragment_order_list_refresh)
        mRecyclerView = mRootView.findViewById(R.id.user_fragment_order_list_rv)

        // A pull restarts paging at page 1, so the reply should replace the list.
        mRefreshLayout.setOnRefreshListener { isLoad = true;page = 1;mPresenter!!.getData(type, page) }
        val manager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = manager
        mAdapter = OrderListAdapter(ArrayList())
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            isLoad = false
            when (view.id) {
                R.id.user_adapter_order_list_bottom_cancel -> {//（取消订单/申请退款）
                    // The cancel button's tag holds the value passed to cancelOrder.
                    val result = view.tag.toString()
                    mPresenter!!.cancelOrder(result)
                }
                R.id.user_adapter_order_list_bottom_pay -> {//去付款
                    // Only an OrderListBotBean item builds the payment bean; other item types do
                    // nothing.
                    val order = mAdapter.getItem(position) as MultiItemEntity
                    if (order is OrderListBotBean) {
                        val bean = OrderPayBean(order.orderAmount, order.innerorderid, order.freight, order.ishit)//跳转到确认订单
                        ARouter.getInstance().build("/user/order/pay")
                                .withBoolean("isOuter", false)
                                .withSerializable("data", bean).navigation()
                        // If the host is OrderListActivity, it is finished after the pay screen is
                        // opened.
                        if (mContext is OrderListActivity) {
                            (mContext as OrderListActivity).finish()
                        }
                    }
                }
                R.id.user_adapter_order_list_bottom_4_trace -> {
                    //快递查看（已发货）
                    val result = view.tag.toString()
                    // The tag must hold "no=com": for example "123=abc" gives no "123" and com
                    // "abc". A tag with no "=" is ignored.
                    if (!result.contains("=")) {
                        return@setOnItemChildClickListener
                    }
                    val no = result.split("=")[0]
                    val com = result.split("=")[1]
                    ARouter.getInstance().build("/user/order/trace")
                            .withString("com",com)
                            .withString("no",no)
                            .navigation()
                }
                else -> isLoad = true
            }
        }
        // Load-more asks for the next page, and addViewData then appends it.
        mAdapter.setOnLoadMoreListener({ isLoad = true;page++;mPresenter!!.getData(type, page) }, mRecyclerView)
    }

    override fun loadData() {
        // The "type" argument must be present, or the !! and cast throw.
        type = arguments!!.getString("type") as String
        page = 1
        mPresenter!!.getData(type, page)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {

        }
    }

    override fun setViewData(dataList: ArrayList<MultiItemEntity>) {
        mRefreshLayout.isRefreshing = false
        // Replaces all rows, which suits page 1 replies.
        mAdapter.setNewData(dataList)
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(dataList: ArrayList<MultiItemEntity>) {
        mRefreshLayout.isRefreshing = false
        // Appends the page below the rows already shown.
        mAdapter.addData(dataList)
        mAdapter.loadMoreComplete()
    }

    override fun fail(msg: String) {
        mRefreshLayout.isRefreshing = false
        if (isLoad) {
            mAdapter.loadMoreEnd()
        }
        // Only a page 1 failure shows a toast; a later page failure only stops the spinner and may
        // end load-more.
        if (page == 1) {
            ToastUtils.getInstance()!!.show(msg)
        }
    }

    override fun refreshData() {

    }

    /**
     * Shows the message, turns the refresh spinner on, and reloads from page 1, which setViewData
     * later turns off.
     */
    override fun refresh(msg: String) {
        ToastUtils.getInstance()!!.show(msg)
        mRefreshLayout.isRefreshing = true
        page = 1
        mPresenter!!.getData(type, page)
    }
}

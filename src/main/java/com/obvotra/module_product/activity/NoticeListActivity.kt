/*
 * Shows a paged, pull-to-refresh list of notices and opens a tapped notice as an HTML fragment in
 * the H5 screen. The activity keeps the page counter and asks NoticeListPresenter for data by page
 * number. The presenter answers through the contract callbacks setViewData, addViewData or hint.
 * initView must run before initData, because it attaches the presenter and builds the adapter and
 * views that those callbacks use.
 */
package com.obvotra.module_product.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.NoticeListAdapter
import com.obvotra.module_product.bean.NoticeBean
import com.obvotra.module_product.mvp.contract.NoticeListContract
import com.obvotra.module_product.mvp.presenter.NoticeListPresenter

@Route(path = "/product/notice/list")
class NoticeListActivity : BaseActivity<NoticeListPresenter>(), NoticeListContract.View {

    override fun createPresenter(): NoticeListPresenter? {
        return NoticeListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.pro_activity_notice_list
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: NoticeListAdapter

    /**
     * Last page number requested. Refresh and initData reset it to 1, load more raises it by one,
     * and hint reads it to decide whether to show a toast.
     */
    private var page = 1

    override fun initView() {
        // The view is attached before any getNoticeData call, so initData can start a request
        // right away.
        mPresenter!!.attachView(this)
        mLoadingDialog?.let {
            mPresenter!!.bindDialog(it)
        }
        mBackView = findViewById(R.id.layout_pro_top_back)
        mTitleView = findViewById(R.id.layout_pro_top_title)
        mRefreshLayout = findViewById(R.id.pro_activity_notice_list_refresh)
        mRecyclerView = findViewById(R.id.pro_activity_notice_list_rv)

        mBackView.setOnClickListener {
            finish()
        }

        mTitleView.text = "头条"

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = NoticeListAdapter(ArrayList())
        mRecyclerView.adapter = mAdapter

        mRefreshLayout.setOnRefreshListener {
            page = 1
            mPresenter!!.getNoticeData(page)
        }

        // Each load-more event raises the page before fetching, so after page 2 the next request
        // is page 3.
        mAdapter.setOnLoadMoreListener({
            page += 1
            mPresenter!!.getNoticeData(page)
        }, mRecyclerView)

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            item?.let {
                // The notice is shown in the H5 page as an HTML fragment
                val url = "<h3>${it.noticeTitle}</h3><p style='font-size:14px;'>${it.addDate}</p>${it.noticeContent}"
                ARouter.getInstance().build("/h5/home").withString("url", url).navigation()
            }
        }
    }

    override fun initData() {
        page = 1
        mPresenter!!.getNoticeData(page)
    }

    override fun hint(txt: String) {
        // A message shows only when the first page fails. On later pages it is hidden, and
        // loadMoreEnd stops further paging.
        if (page == 1) {
            ToastUtils.getInstance()!!.show(txt)
        }
        mRefreshLayout.isRefreshing = false
        mAdapter.loadMoreEnd()
    }

    override fun setViewData(data: List<NoticeBean>) {
        mRefreshLayout.isRefreshing = false
        // Replaces the whole list, as after a refresh.
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(data: List<NoticeBean>) {
        mRefreshLayout.isRefreshing = false
        // Appends the page to the rows already shown.
        mAdapter.addData(data)
        mAdapter.loadMoreComplete()
    }

}

/*
 * Lists stores in a RecyclerView with paging and pull-to-refresh, filtered by the optional key and
 * cid intent extras. The page, key and cid fields are shared by the first load, pull-to-refresh
 * and load-more, and each request sends all three to the presenter. The presenter answers through
 * setViewData, addViewData or hint, and each of these stops the refresh spinner. Tapping a row
 * opens the store detail route with that row's ID.
 */
package com.obvotra.module_product.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.StoreListAdaptrer
import com.obvotra.module_product.bean.StoreListBean
import com.obvotra.module_product.mvp.contract.StoreListContract
import com.obvotra.module_product.mvp.presenter.StoreListPresenter

@Route(path = "/store/list")
class StoreListActivity : BaseActivity<StoreListPresenter>(), StoreListContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: StoreListAdaptrer

    /**
     * Page numbers start at 1. The first load and refresh reset this to 1, and load-more
     * increments it.
     */
    private var page = 1
    private var key = ""
    private var cid = ""

    override fun createPresenter(): StoreListPresenter? {
        return StoreListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.pro_activity_store_list
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        mBackView = findViewById(R.id.pro_activity_store_list_back)
        mRefreshLayout = findViewById(R.id.pro_activity_store_list_refresh)
        mRecyclerView = findViewById(R.id.pro_activity_store_list_rv)
        mBackView.setOnClickListener {
            finish()
        }
        mRefreshLayout.setOnRefreshListener {
            // Refresh starts paging again from the first page.
            page = 1
            mPresenter!!.getStoreList(page, key, cid)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = linearLayoutManager
        mAdapter = StoreListAdaptrer()
        mRecyclerView.adapter = mAdapter
        // page is incremented before the request, so it already holds the page being fetched. For
        // example, after page 1 has loaded, the next scroll asks for page 2.
        mAdapter.setOnLoadMoreListener({
            page++
            mPresenter!!.getStoreList(page, key, cid)
        }, mRecyclerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.run {
                ARouter.getInstance()
                        .build("/store/info")
                        .withInt("id", ID)
                        .navigation()
            }
        }
    }

    override fun initData() {
        page = 1
        // Each filter keeps its empty default unless the intent carries that extra.
        if (intent.hasExtra("key")) key = intent.getStringExtra("key")
        if (intent.hasExtra("cid")) cid = intent.getStringExtra("cid")
        mPresenter!!.getStoreList(page, key, cid)
    }

    override fun hint(message: String) {
        mRefreshLayout.isRefreshing = false
        // Any hint ends load-more, so the adapter stops asking for further pages.
        mAdapter.loadMoreEnd()
        // The toast appears only while page is 1. On later pages, only the load-more footer
        // changes.
        if (page == 1) {
            ToastUtils.getInstance()!!.show(message)
        }
    }

    override fun setViewData(data: List<StoreListBean>) {
        mRefreshLayout.isRefreshing = false
        // setNewData replaces the whole list, while addViewData below appends to it.
        mAdapter.setNewData(data)
        // loadMoreComplete lets the adapter trigger the next page when the user scrolls further.
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(data: List<StoreListBean>) {
        mRefreshLayout.isRefreshing = false
        mAdapter.addData(data)
        mAdapter.loadMoreComplete()
    }
}

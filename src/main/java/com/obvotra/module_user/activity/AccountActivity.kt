/*
 * Lists account records one page at a time. It loads them with getData or getStoreData depending
 * on the type extra, and passes the accountType extra to both. Pull-to-refresh goes back to page
 * 1, while the adapter's load-more callback moves to the next page. setViewData replaces the list,
 * addViewData appends to it, and hint ends load-more. Each of these three stops the refresh
 * spinner, and all paths share the page counter.
 */
package com.obvotra.module_user.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.AccountAdapter
import com.obvotra.module_user.bean.AccountBean
import com.obvotra.module_user.mvp.contract.AccountContract
import com.obvotra.module_user.mvp.presenter.AccountPresenter

@Route(path = "/user/account")
class AccountActivity : BaseActivity<AccountPresenter>(), AccountContract.View {

    private lateinit var mBackView: ImageView

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AccountAdapter
    private lateinit var mRefreshLayout: SwipeRefreshLayout


    /**
     * 0 selects getData and any other value selects getStoreData. initData overwrites it from the
     * intent.
     */
    private var type = 0
    private var accountType = 1

    /**
     * Current page, starting at 1. Refresh resets it, and each load-more increments it before
     * requesting.
     */
    private var page = 1

    override fun createPresenter(): AccountPresenter? {
        return AccountPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_account
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) mPresenter!!.bindDialog(mLoadingDialog!!)

        mBackView = findViewById(R.id.user_activity_account_back)
        mRefreshLayout = findViewById(R.id.user_activity_account_refresh)
        mRecyclerView = findViewById(R.id.user_activity_account_rv)

        mBackView.setOnClickListener {
            finish()
        }

        // Refresh keeps the same type and accountType and only resets the page.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            if (type == 0) {
                mPresenter!!.getData(page, accountType)
            } else {
                mPresenter!!.getStoreData(page, accountType)
            }
        }

        val manager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = manager
        mAdapter = AccountAdapter()
        mRecyclerView.adapter = mAdapter
        // For example, once page 1 is shown, reaching the list end sets page to 2 and requests it
        // with the same accountType.
        mAdapter.setOnLoadMoreListener({
            page++
            if (type == 0) {
                mPresenter!!.getData(page, accountType)
            } else {
                mPresenter!!.getStoreData(page, accountType)
            }
        },mRecyclerView)
    }

    override fun initData() {
        // When extras are absent, the defaults are type 0, which selects getData, and accountType
        // 1.
        type = intent.getIntExtra("type", 0)
        accountType = intent.getIntExtra("accountType",1)

        page = 1
        if (type == 0) {
            mPresenter!!.getData(page, accountType)
        } else {
            mPresenter!!.getStoreData(page, accountType)
        }
    }

    override fun hint(msg: String) {
        // Marks load-more as ended, so scrolling stops requesting further pages. The toast shows
        // only on page 1, so messages while paging stay silent.
        mRefreshLayout.isRefreshing = false
        mAdapter.loadMoreEnd()

        if (page == 1) ToastUtils.getInstance()!!.show(msg)
    }

    override fun setViewData(data: List<AccountBean>) {
        mRefreshLayout.isRefreshing = false
        // Replaces every row and then re-enables load-more for the next page.
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(data: List<AccountBean>) {
        mRefreshLayout.isRefreshing = false
        // Appends to the existing rows instead of replacing them.
        mAdapter.addData(data)
        mAdapter.loadMoreComplete()
    }
}

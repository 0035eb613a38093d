/*
 * Shows a store's home page as a paged list of mixed row types, with pull-to-refresh and
 * load-more. ARouter registers it under its route path. initView attaches the presenter and wires
 * the refresh layout, the RecyclerView and its adapter. Pull-to-refresh, loadData and load-more
 * all request a page from the presenter, which answers through setViewData or hint. The shared
 * page counter decides whether rows are replaced or appended, and also whether an error is shown.
 */
package com.obvotra.module_product.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.StoreHomeAdapter
import com.obvotra.module_product.mvp.contract.StoreHomeContract
import com.obvotra.module_product.mvp.presenter.StoreHomePresenter

/**
 * desc   : 店铺首页
 */
@Route(path = "/store/home")
class StoreHomeFragment : BaseFragment<StoreHomePresenter>(), StoreHomeContract.View {


    override fun createPresenter(): StoreHomePresenter? = StoreHomePresenter()

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pro_fragment_store_home, container , false)


    override fun onDestroyView() {
        super.onDestroyView()
        // This call pairs with attachView in initView.
        mPresenter!!.detachView()
    }

    /**
     * 刷新布局
     */
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: StoreHomeAdapter

    /**
     * This is the 1-based page number last requested. Refresh resets it to 1 and each load-more
     * adds one.
     */
    private var page = 1

    override fun initView(mRootView: View?) {

        mPresenter!!.attachView(this)

        if (mLoadingDialog != null){
            // The loading dialog is handed over only when the base fragment has one.
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }


        if (mRootView==null)return

        mRefreshLayout = mRootView.findViewById(R.id.pro_fragment_store_home_refresh)
        mRecyclerView = mRootView.findViewById(R.id.pro_fragment_store_home_rv)

        mRefreshLayout.setOnRefreshListener { this.refreshData() }

        //设置布局管理器
        val manager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = manager
        //创建适配器
        mAdapter = StoreHomeAdapter(ArrayList())
        //加载适配器
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnLoadMoreListener({
            // The page is raised before the request, so after page 1 has loaded the next load-more
            // asks for page 2.
            page++
            mPresenter!!.getStoreHomeData(page)
        }, mRecyclerView)
    }

    /**
     * Stops the refresh spinner and marks load-more as ended. The message is toasted only on page
     * 1, so a failure or empty result on a later page ends paging quietly.
     */
    override fun hint(message: String) {
        mRefreshLayout.isRefreshing = false
        mAdapter.loadMoreEnd()
        if (page == 1){
            ToastUtils.getInstance()!!.show(message)
        }
    }

    override fun refreshData() {
        page = 1
        mPresenter!!.getStoreHomeData(page)
    }

    override fun loadData() {
        mPresenter!!.getStoreHomeData(page)
    }

    override fun setViewData(list: ArrayList<MultiItemEntity>) {
        mRefreshLayout.isRefreshing = false
        // Page 1 (first load or refresh) replaces the rows; a load-more page is appended to them.
        if (page == 1) mAdapter.setNewData(list) else mAdapter.addData(list)
        // Lets the adapter fire load-more again for the next page.
        mAdapter.loadMoreComplete()
    }

    override fun initOther() {

    }

}

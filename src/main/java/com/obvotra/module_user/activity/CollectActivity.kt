/*
 * Shows the user's collected entries in a paged list with pull-to-refresh and load-more, reachable
 * by the "/user/collect" route. The `page` counter is shared by every loading path: initData and
 * pull-to-refresh reset it to 1, load-more increments it, and each path passes it to the
 * presenter's getData. Results come back through setViewData (replace), addViewData (append) or
 * hint (message). Tapping a row opens product detail and closes this screen, and tapping its
 * delete control asks the presenter to remove that entry.
 */
package com.obvotra.module_user.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.adapter.CollectAdapter
import com.obvotra.module_user.bean.CollectBean
import com.obvotra.module_user.mvp.contract.CollectContract
import com.obvotra.module_user.mvp.presenter.CollectPresenter

/**
 *收藏
 **/
@Route(path = "/user/collect")
class CollectActivity : BaseActivity<CollectPresenter>(),CollectContract.View {

    private lateinit var mAdapter:CollectAdapter
    private lateinit var mBackView:ImageView
    private lateinit var mTitleView:TextView
    private lateinit var mRecyclerView:RecyclerView
    private lateinit var mRefresh:SwipeRefreshLayout
    /**
     * Page passed to getData; the value 1 also decides whether hint shows a toast.
     */
    private var page:Int=1

    override fun createPresenter(): CollectPresenter? {
        return CollectPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.user_activity_collect
    }

    override fun initView() {
        mPresenter!!.attachView(this)
        // The loading dialog is bound only when the base activity supplies one.
        if(mLoadingDialog!=null){
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mBackView=findViewById(R.id.layout_user_top_back)
        mTitleView=findViewById(R.id.layout_user_top_title)
        mRefresh=findViewById(R.id.user_collect_refresh)
        mRecyclerView=findViewById(R.id.user_collect_rv)

        mBackView.setOnClickListener({
            finish()
        })
        mTitleView.text="我的收藏"

        // Pulling down restarts paging at 1 instead of continuing from the current page.
        mRefresh.setOnRefreshListener {
            page=1
            mPresenter!!.getData(page)
        }

        val linearLayoutManager=LinearLayoutManager(this)
        mRecyclerView.layoutManager=linearLayoutManager

        mAdapter=CollectAdapter()
        mRecyclerView.adapter=mAdapter
        // The page is incremented before the request, so after pages 1 and 2 have loaded the next
        // load-more asks for page 3.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page++
            mPresenter!!.getData(page)
        },mRecyclerView)

        mAdapter.onItemClickListener=object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // collectId is parsed as a decimal Int for the "id" extra, so non-numeric text
                // throws NumberFormatException. Finishing afterwards means going back from detail
                // does not return to this list.
                var bean=mAdapter.getItem(position)
                if(bean!=null){
                    ARouter.getInstance().build("/product/detail")
                        .withInt("id",Integer.parseInt(bean!!.collectId))
                        .navigation()

                    finish()
                }
            }
        }

        mAdapter.onItemChildClickListener=object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                var bean=mAdapter.getItem(position)
                if(bean!=null){
                    // Only the delete control's id is handled, and clicks on any other child view
                    // are ignored.
                    when(view!!.id){
                        R.id.user_adapter_collect_del->{
                            mPresenter!!.delCollect(bean!!.collectId)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        page=1
        mPresenter!!.getData(page)
    }

    override fun hint(msg: String) {
        // Stops the spinner and ends load-more so the adapter stops requesting pages. A toast
        // appears only on page 1, so a message while loading deeper pages stays silent.
        mRefresh.isRefreshing=false
        mAdapter.loadMoreEnd()
        if(page==1){
            ToastUtils.getInstance()!!.show(msg)
        }
    }

    override fun success() {
        // Reloads from page 1 through initData, which resets the shared counter.
        initData()
    }

    override fun setViewData(data: List<CollectBean>) {
        mRefresh.isRefreshing=false
        // Replaces the adapter contents, and loadMoreComplete lets load-more trigger again.
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }

    override fun addViewData(data: List<CollectBean>) {
        mRefresh.isRefreshing=false
        // Appends to the existing rows instead of replacing them.
        mAdapter.addData(data)
        mAdapter.loadMoreComplete()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

}

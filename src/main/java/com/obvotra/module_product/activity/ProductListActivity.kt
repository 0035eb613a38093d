/*
 * Shows a paged two-column product list for either a search keyword or a category id, narrowed by
 * a mall type and a sort order. Every control resets some of the fields isHint, sort and page,
 * then calls the presenter's getProductList with key, cid, sort, page and isHint. Results come
 * back through setViewData (replace), addViewData (append) or fail. initData writes to views bound
 * in initView and calls the presenter attached there, so it relies on initView running first. The
 * presenter is detached in onDestroy.
 */
package com.obvotra.module_product.activity

import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvotra.lib_common.base.BaseActivity
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.ProductListAdapter
import com.obvotra.module_product.bean.ProductListItemBean
import com.obvotra.module_product.mvp.contract.ProductListContract
import com.obvotra.module_product.mvp.presenter.ProductListPresenter

/**
 * ARouter opens this screen at this path; initData reads the extras type, isHint, key and cid from
 * the launching intent.
 */
@Route(path = "/product/list")
class ProductListActivity : BaseActivity<ProductListPresenter>(), ProductListContract.View {

    private lateinit var mBackView: ImageView
    private lateinit var mType0View: RadioButton//积分商城
    private lateinit var mType1View: RadioButton//vip商城
    private lateinit var mSearchView: ImageView//搜索
    private lateinit var mFilterLayout: RadioGroup//排序
    private lateinit var mFilter0View: RadioButton//默认
    private lateinit var mFilter1View: RadioButton//价格
    private lateinit var mFilter2View: RadioButton//销量
    private lateinit var mRefreshView: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Mall type sent to the presenter: 1 from the first type button or dialog item, 2 from the
     * second, and the intent value (0 if absent) until one of those is used.
     */
    private var isHint = 0
    /**
     * initData fills only one of cid and key, depending on the type extra, and clears the other;
     * both are sent on every request.
     */
    private var cid = ""
    private var key = ""
    private var sort = 1//1默认，2、3价格排序，4、5销量排序
    /**
     * Page is 1-based: every new query or pull-to-refresh resets it to 1, and load-more increments
     * it; fail reads it to decide whether to show a toast.
     */
    private var page = 1

    override fun createPresenter(): ProductListPresenter? {
        return ProductListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.pro_activity_product_list
    }

    private lateinit var proListAdapter: ProductListAdapter
    override fun initView() {
        // Attached first so the callbacks below reach this view; it is detached again in
        // onDestroy.
        mPresenter!!.attachView(this)

        mBackView = findViewById(R.id.pro_activity_product_list_back)
        mType0View = findViewById(R.id.pro_activity_product_list_top_0)
        mType1View = findViewById(R.id.pro_activity_product_list_top_1)
        mSearchView = findViewById(R.id.pro_activity_product_list_search)
        mFilterLayout = findViewById(R.id.pro_activity_product_list_rg)
        mFilter0View = findViewById(R.id.pro_activity_product_list_rg_0)
        mFilter1View = findViewById(R.id.pro_activity_product_list_rg_1)
        mFilter2View = findViewById(R.id.pro_activity_product_list_rg_2)
        mRefreshView = findViewById(R.id.pro_activity_product_list_refresh)
        mRecyclerView = findViewById(R.id.pro_activity_product_list_rv)

        mBackView.setOnClickListener { finish() }

        mType0View.setOnClickListener {
            // The request is sent only when this tap leaves the button checked; isHint 1 selects
            // this type and sort goes back to default, and so does the sort row (its default
            // button checked, the arrows reset; with sort already 1 it sends nothing more).
            if (mType0View.isChecked) {
                isHint = 1
                sort = 1
                page = 1
                mRefreshView.isRefreshing = true
                mPresenter!!.getProductList(key, cid, sort, page, isHint)
                mFilter0View.performClick()
            }
        }
        // Same as the first type button but with isHint 2; performClick runs the default-sort
        // listener to reset the arrows.
        mType1View.setOnClickListener {
            if (mType1View.isChecked) {
                isHint = 2
                sort = 1
                page = 1
                mRefreshView.isRefreshing = true
                mPresenter!!.getProductList(key, cid, sort, page, isHint)
                mFilter0View.performClick()
            }
        }

        // Opens search and finishes this screen, so returning from search does not land back here.
        mSearchView.setOnClickListener {
            ARouter.getInstance().build("/product/search").navigation()
            finish()
        }

        // Default sort always resets both arrows, but it requests only when sort was changed, so
        // tapping it while already on default does not reload.
        mFilter0View.setOnClickListener {
            val drawable = ContextCompat.getDrawable(this, R.drawable.pro_list_default)
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the arrow would have no size.
                drawable.setBounds(0, 0, 30, 40)
                mFilter1View.setCompoundDrawables(null, null, drawable, null)
                mFilter2View.setCompoundDrawables(null, null, drawable, null)
            }
            if (sort != 1) {
                sort = 1
                page = 1
                mRefreshView.isRefreshing = true
                mPresenter!!.getProductList(key, cid, sort, page, isHint)
            }
        }

        // A single captured var, reassigned by the price and sales listeners; because it is a
        // captured var, those lambdas need !! instead of a smart cast.
        var drawable = ContextCompat.getDrawable(this, R.drawable.pro_list_default)
        if (drawable != null) {
            drawable.setBounds(0, 0, 30, 40)
            mFilter1View.setCompoundDrawables(null, null, drawable, null)
            mFilter2View.setCompoundDrawables(null, null, drawable, null)
        }
        // Price toggles between 2 (down arrow) and 3 (up arrow); from any other sort it starts at
        // 2. For example, from default, taps give 2, then 3, then 2. The sales arrow is reset
        // first.
        mFilter1View.setOnClickListener {
            drawable = ContextCompat.getDrawable(this, R.drawable.pro_list_default)
            if (drawable != null) {
                drawable!!.setBounds(0, 0, 30, 40)
                mFilter2View.setCompoundDrawables(null, null, drawable!!, null)
            }
            when (sort) {
                2 -> {
                    val drawableUp = ContextCompat.getDrawable(this, R.drawable.pro_list_up)
                    if (drawableUp != null) {
                        drawableUp.setBounds(0, 0, 30, 40)
                        mFilter1View.setCompoundDrawables(null, null, drawableUp, null)
                    }
                    sort = 3
                }
                3 -> {
                    val drawableDown = ContextCompat.getDrawable(this, R.drawable.pro_list_down)
                    if (drawableDown != null) {
                        drawableDown.setBounds(0, 0, 30, 40)
                        mFilter1View.setCompoundDrawables(null, null, drawableDown, null)
                    }
                    sort = 2
                }
                else -> {
                    val drawableDown = ContextCompat.getDrawable(this, R.drawable.pro_list_down)
                    if (drawableDown != null) {
                        drawableDown.setBounds(0, 0, 30, 40)
                        mFilter1View.setCompoundDrawables(null, null, drawableDown, null)
                    }
                    sort = 2
                }
            }
            page = 1
            mRefreshView.isRefreshing = true
            mPresenter!!.getProductList(key, cid, sort, page, isHint)
        }

        // Sales works like price with 4 (down) and 5 (up). Leaving price, for example sort 3,
        // gives 4 and resets the price arrow.
        mFilter2View.setOnClickListener {
            drawable = ContextCompat.getDrawable(this, R.drawable.pro_list_default)
            if (drawable != null) {
                drawable!!.setBounds(0, 0, 30, 40)
                mFilter1View.setCompoundDrawables(null, null, drawable!!, null)
            }
            when (sort) {
                4 -> {
                    val drawableUp = ContextCompat.getDrawable(this, R.drawable.pro_list_up)
                    if (drawableUp != null) {
                        drawableUp.setBounds(0, 0, 30, 40)
                        mFilter2View.setCompoundDrawables(null, null, drawableUp, null)
                    }
                    sort = 5
                }
                5 -> {
                    val drawableDown = ContextCompat.getDrawable(this, R.drawable.pro_list_down)
                    if (drawableDown != null) {
                        drawableDown.setBounds(0, 0, 30, 40)
                        mFilter2View.setCompoundDrawables(null, null, drawableDown, null)
                    }
                    sort = 4
                }
                else -> {
                    val drawableDown = ContextCompat.getDrawable(this, R.drawable.pro_list_down)
                    if (drawableDown != null) {
                        drawableDown.setBounds(0, 0, 30, 40)
                        mFilter2View.setCompoundDrawables(null, null, drawableDown, null)
                    }
                    sort = 4
                }
            }
            page = 1
            mRefreshView.isRefreshing = true
            mPresenter!!.getProductList(key, cid, sort, page, isHint)
        }

        // Pull-to-refresh keeps the current key, cid, sort and type and only reloads page 1; the
        // spinner is stopped by whichever callback answers.
        mRefreshView.isRefreshing = false
        mRefreshView.setOnRefreshListener {
            page = 1
            mPresenter!!.getProductList(key, cid, sort, page, isHint)
        }

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not move items to close column gaps itself, so
        // spans are reassigned on each scroll-state change below.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动时重新计算瀑布流的列分配
                layoutManager.invalidateSpanAssignments()
            }
        })
        proListAdapter = ProductListAdapter()
        mRecyclerView.adapter = proListAdapter
        // getItem can give null for a position outside the data, so navigation only happens for a
        // real item, passing its proid as "id".
        proListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val proListItemBean: ProductListItemBean? = proListAdapter.getItem(position)
            if (proListItemBean != null) {
                ARouter.getInstance().build("/product/detail").withInt("id", proListItemBean.proid).navigation()
            }
        }

        // page is raised before the request, so the response is expected through addViewData and
        // appended.
        proListAdapter.setOnLoadMoreListener({
            page++
            mPresenter!!.getProductList(key, cid, sort, page, isHint)
        }, mRecyclerView)
    }

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private var mTypeDialog: AlertDialog? = null
    private fun showTypeDialog() {
        // Item index maps to isHint: 0 gives 1 and 1 gives 2. Picking only sets the field; the
        // request is sent on confirm, with page reset to 1 and sort kept.
        val items = arrayOf("积分商城", "VIP商城")
        mTypeDialog = AlertDialog.Builder(this)
                .setTitle("筛选")
                .setSingleChoiceItems(items, 0) { _, which ->
                    isHint = if (which == 0) 1 else 2
                }
                .setPositiveButton("确定") { _, _ ->
                    page = 1
                    mPresenter!!.getProductList(key, cid, sort, page, isHint)
                }
                .create()
        mTypeDialog!!.show()
    }

    override fun initData() {
        // Type 0 means keyword mode (key extra); any other value means category mode (cid extra).
        val cidOrKey = intent.getIntExtra("type", 0)
        isHint = intent.getIntExtra("isHint", 0)
        if (cidOrKey == 0) {
            key = intent.getStringExtra("key")
            cid = ""
            when (isHint) {
                // Setting isChecked does not fire the click listeners, so this only marks the
                // button, with no extra request.
                1 -> mType0View.isChecked = true
                2 -> mType1View.isChecked = true
            }
        } else {
            cid = intent.getStringExtra("cid")
            key = ""
        }
        // The first request always starts from page 1 with default sort. For example, type 0,
        // isHint 2 and key "shoes" check the second type button and send key "shoes", cleared cid,
        // sort 1, page 1, isHint 2.
        page = 1
        sort = 1
        mRefreshView.isRefreshing = true
        mPresenter!!.getProductList(key, cid, sort, page, isHint)
        // Marks default sort without a click, so no second request is sent.
        mFilter0View.isChecked = true
    }

    /**
     * First-page answer: the list is replaced and load-more is re-enabled for the next page.
     */
    override fun setViewData(data_list: List<ProductListItemBean>) {
        mRefreshView.isRefreshing = false
        proListAdapter.setNewData(data_list)
        proListAdapter.loadMoreComplete()
    }

    /**
     * Answer for a later page: items are appended after the existing ones.
     */
    override fun addViewData(dataList: List<ProductListItemBean>) {
        mRefreshView.isRefreshing = false
        proListAdapter.addData(dataList)
        proListAdapter.loadMoreComplete()
    }

    /**
     * loadMoreEnd stops further load-more requests. The toast shows only when page 1 failed, so a
     * failing page 3 stops silently.
     */
    override fun fail(msg: String) {
        mRefreshView.isRefreshing = false
        proListAdapter.loadMoreEnd()
        if (page == 1) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog is dismissed so it does not outlive the activity window, and detaching keeps the
     * presenter from calling back into a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTypeDialog != null) {
            mTypeDialog!!.dismiss()
        }
        mPresenter!!.detachView()
    }
}

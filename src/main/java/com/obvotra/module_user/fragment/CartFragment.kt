/*
 * Shows the shopping cart as one list in which each store header row is followed by its goods
 * rows. It keeps the select-all box and the total price in step with the ticks, and sends the ids
 * of the ticked goods to the confirm page. CartPresenter delivers data through setViewData, which
 * keeps the store list in dataBeans. Every tick, amount or delete callback from CartAdapter edits
 * those same beans and then walks all of them to recompute the total. Amount and delete requests
 * go to the presenter first, and only its success callbacks change quantities or remove rows.
 * initView must run before initOther, because the listeners use the lateinit views found there.
 */
package com.obvotra.module_user.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.NumUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_user.R
import com.obvotra.module_user.activity.CartActivity
import com.obvotra.module_user.adapter.CartAdapter
import com.obvotra.module_user.bean.CartBean
import com.obvotra.module_user.bean.CartGoodBean
import com.obvotra.module_user.bean.CartStoreBean
import com.obvotra.module_user.mvp.contract.CartContract
import com.obvotra.module_user.mvp.presenter.CartPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购物车
 */
@Route(path = "/user/cart")
class CartFragment : BaseFragment<CartPresenter>(), CartContract.View, View.OnClickListener {
    //数据布局,空布局
    private lateinit var mDataLayout: View
    /**
     * Shown in place of mDataLayout when the cart comes back empty or loading fails.
     */
    private lateinit var mEmptyLayout: View
    //界面数据控件
    private lateinit var mBackView: ImageView
    /**
     * Shows how many goods rows the cart holds; store headers are not counted.
     */
    private lateinit var mNumView: TextView
    private lateinit var mRefreshView: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCheckBox: CheckBox
    private lateinit var mPriceView: TextView
    private lateinit var mOkView: TextView

    private lateinit var mAdapter: CartAdapter
    /**
     * The store list last given to setViewData, assigned only when that list is non-empty; the
     * adapter rows are these same bean objects, so the handlers below read and write them
     * directly.
     */
    private lateinit var dataBeans: ArrayList<CartStoreBean>

    override fun createPresenter(): CartPresenter? {
        return CartPresenter()
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_fragment_cart, container, false)
    }

    override fun initView(mRootView: View?) {
        LogUtils.log("CartFragment", "initView")
        if (mRootView == null)
            return
        // The subscriber is sticky, so a CART event posted before this registration is still
        // delivered once it happens; onDetach unregisters.
        EventBus.getDefault().register(this)
        mPresenter!!.attachView(this)
        // The presenter gets the loading dialog only when the base class has created one.
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mDataLayout = mRootView.findViewById(R.id.user_cart_data)
        mEmptyLayout = mRootView.findViewById(R.id.user_cart_empty)
        mBackView = mRootView.findViewById(R.id.user_cart_back)
        mNumView = mRootView.findViewById(R.id.user_cart_num)
        mRefreshView = mRootView.findViewById(R.id.user_cart_refresh)
        mRecyclerView = mRootView.findViewById(R.id.user_cart_rv)
        mCheckBox = mRootView.findViewById(R.id.user_cart_all)
        mPriceView = mRootView.findViewById(R.id.user_cart_price)
        mOkView = mRootView.findViewById(R.id.user_cart_ok)
        //是否显示返回
        try {
            // The back arrow is shown only inside CartActivity, where tapping it finishes that
            // activity; elsewhere INVISIBLE still keeps its space in the layout.
            if (mContext is CartActivity) {
                mBackView.visibility = View.VISIBLE
            } else {
                mBackView.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.detachView()
    }

    override fun initOther() {
        // A pull reloads through the presenter; setViewData or fail then stops the spinner.
        mRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mPresenter!!.getData()
            }
        })
        val manager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = manager
        mRecyclerView.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        // Starts empty; setViewData later swaps in the flattened store-and-goods rows.
        mAdapter = CartAdapter(ArrayList())
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemChangeListener(object : CartAdapter.OnItemChangeListener{
            // Finds the goods bean with the same id in the store whose supid equals item.storeId,
            // which setViewData copied onto every goods bean, and sets its tick.
            override fun onCheck(position: Int, isCheckBox: Boolean, item: CartGoodBean) {
                for (storeBean in dataBeans) {
                    if (item.storeId == storeBean.supid) {
                        var i = 0
                        for (dataGoodBean in storeBean.sub) {
                            if (item.id == dataGoodBean.id) {
                                dataGoodBean.isCheck = isCheckBox
                            }
                            i ++
                        }
                    }
                }
                //统计计算价格
                var allPrice = 0.0
                // Any unticked good clears the box; ticked goods add shopprice times pronum, e.g.
                // ticked goods at 12.5 x 2 and 3.0 x 1 give 28.0, formatted by NumUtils.format2.
                var isAllCheck = true
                for (storeBean in dataBeans) {
                    for (dataGoodBean in storeBean.sub) {
                        if (!dataGoodBean.isCheck) {
                            isAllCheck = false
                        } else {
                            allPrice += dataGoodBean.shopprice * dataGoodBean.pronum
                        }
                    }
                }
                // Setting isChecked here only shows the state; the rows follow the box on a tap.
                mCheckBox.isChecked = isAllCheck
                mPriceView.text = resources.getString(R.string.icon_money) + NumUtils.format2(allPrice)
            }

            override fun onAmountChange(position: Int, amount: Int, item: CartGoodBean, isAdd: Boolean) {
                // Only forwards the change; the quantity in dataBeans is updated in
                // updateAmountSuccess, and updateAmountFail rebinds the row.
                mPresenter!!.updateAmount(position, amount, item, isAdd)
            }

            override fun onDel(position: Int, item: CartGoodBean) {
                LogUtils.log("CartFragment", "onDel->$position,$item")
                // Without waiting for the answer, every tick is cleared and the total shown as
                // zero; delSuccess later rebuilds the rows.
                mPresenter!!.delCart(position, item)
                for (storeBean in dataBeans) {
                    for (dataGoodBean in storeBean.sub) {
                        dataGoodBean.isCheck = false
                    }
                }
                mCheckBox.isChecked = false
                mPriceView.text = resources.getString(R.string.icon_money) + "0.0"
            }

        })
        mBackView.setOnClickListener(this)
        mOkView.setOnClickListener(this)
        // The box's new state is copied to every store and goods bean, and the whole list is
        // rebuilt so the rows show it. As in setViewData, a store with no goods gets no header
        // row. The total only accumulates when ticking, so unticking shows zero.
        mCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isChecked = mCheckBox.isChecked
                val data = ArrayList<MultiItemEntity>()
                var allPrice = 0.0
                for (dataBean in dataBeans) {
                    dataBean.isCheck = isChecked
                    if (dataBean.sub.isNotEmpty()) data.add(dataBean)
                    for (dataGoodBean in dataBean.sub) {
                        dataGoodBean.isCheck = isChecked
                        data.add(dataGoodBean)
                        if (isChecked) allPrice += dataGoodBean.shopprice * dataGoodBean.pronum
                    }
                }
                mPriceView.text = resources.getString(R.string.icon_money) + NumUtils.format2(allPrice)
                //这里隐藏掉加载更多布局
                mAdapter.setNewData(data)
                mAdapter.loadMoreEnd()
            }

        })
    }

    /**
     * Handles the back and checkout taps; other view ids do nothing.
     */
    override fun onClick(v: View?) {
        if (v == null)
            return
        when(v.id) {
            R.id.user_cart_back -> {
                try {
                    if (mContext is CartActivity) {
                        (mContext as CartActivity).finish()
                    }
                } catch (e: Exception) {
                }
            }
            R.id.user_cart_ok -> {
                //获取选中的商品id
                var ids = ""
                // Joins the ids of ticked goods, e.g. ticked "7" and "9" build "7,9," and the
                // trailing comma is then cut to give "7,9".
                for (storeBean in dataBeans) {
                    for (dataBean in storeBean.sub) {
                        if (dataBean.isCheck) {
                            ids += dataBean.id + ","
                        }
                    }
                }
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length - 1)
                }
                // With nothing ticked the string stays empty and a toast asks for a selection;
                // otherwise the ids travel to "/user/affirm" as the "ids" extra.
                if (ids.isEmpty()) {
                    ToastUtils.getInstance()!!.show("请勾选要结算的商品")
                } else {
                    ARouter.getInstance().build("/user/affirm")
                            .withString("ids", ids)
                            .navigation()
                }
            }
        }
    }

    /**
     * loadData and refreshData both ask the presenter for the cart; the answer arrives in
     * setViewData or fail.
     */
    override fun loadData() {
        LogUtils.log("CartFragment", "loadData")
        mPresenter!!.getData()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.log("CartFragment", "onResume")
    }

    override fun refreshData() {
        LogUtils.log("CartFragment", "refreshData")
        mPresenter!!.getData()
    }

    /**
     * An empty list only switches to the empty layout and leaves dataBeans and the adapter
     * unchanged. Otherwise each store with goods becomes a header row followed by its goods, and
     * each good gets storeId = supid so the callbacks can find its store. For example, stores with
     * 2 and 3 goods give 7 rows, and mNumView shows 5.
     */
    override fun setViewData(data: CartBean) {
        mRefreshView.isRefreshing = false
        //判断是否有数据
        if (data.data_list.isEmpty()) {
            mDataLayout.visibility = View.GONE
            mEmptyLayout.visibility = View.VISIBLE
        } else {
            mDataLayout.visibility = View.VISIBLE
            mEmptyLayout.visibility = View.GONE
            val dataList = ArrayList<MultiItemEntity>()
            var size = 0
            dataBeans = data.data_list
            for (dataBean in data.data_list) {
                if (dataBean.sub.isNotEmpty()) {
                    dataList.add(dataBean)
                    for (dataGoodsBean in dataBean.sub) {
                        dataGoodsBean.storeId = dataBean.supid
                        dataList.add(dataGoodsBean)
                        size ++
                    }
                }
            }
            mAdapter.setNewData(dataList)
            mAdapter.loadMoreEnd()
            // The reloaded rows come unticked, so the select-all box and the total are reset as in onDel.
            mCheckBox.isChecked = false
            mPriceView.text = resources.getString(R.string.icon_money) + "0.0"
            mNumView.text = size.toString()

        }
    }

    /**
     * Sets pronum on the matching bean, then recomputes the box and total the same way onCheck
     * does. Changing an unticked good therefore leaves the total unchanged.
     */
    override fun updateAmountSuccess(item: CartGoodBean, amount: Int) {
        for (storeBean in dataBeans) {
            if (item.storeId == storeBean.supid) {
                var i = 0
                for (dataGoodBean in storeBean.sub) {
                    if (item.id == dataGoodBean.id) {
                        dataGoodBean.pronum = amount
                    }
                    i ++
                }
            }
        }
        //统计计算价格
        var allPrice = 0.0
        var isAllCheck = true
        for (storeBean in dataBeans) {
            for (dataGoodBean in storeBean.sub) {
                if (!dataGoodBean.isCheck) {
                    isAllCheck = false
                } else {
                    allPrice += dataGoodBean.shopprice * dataGoodBean.pronum
                }
            }
        }
        mCheckBox.isChecked = isAllCheck
        mPriceView.text = resources.getString(R.string.icon_money) + NumUtils.format2(allPrice)
    }

    /**
     * Rebinds the row at position from its bean so it shows the bean's amount again; header rows
     * are left alone.
     */
    override fun updateAmountFail(position: Int) {
        val item = mAdapter.getItem(position)
        if (item is CartGoodBean) {
            mAdapter.notifyItemChanged(position, item)
        }
    }

    /**
     * Removes the good from its store's sub list and drops a store left empty, so no bare header
     * remains. The trimmed list goes back through setViewData wrapped in a CartBean with zeros for
     * the other fields. That rebuilds the rows, resets the box and total, and updates the count;
     * once no stores remain, the empty layout shows.
     */
    override fun delSuccess(position: Int, item: CartGoodBean) {
        //移除空父布局
        var index = -1
        var i = 0
        for (storeBean in dataBeans) {
            if (item.storeId == storeBean.supid) {
                var matchIndex = 0
                var goodsIndex = 0
                for (dataGoodBean in storeBean.sub) {
                    if (item.id == dataGoodBean.id) {
                        matchIndex = goodsIndex
                    }
                    goodsIndex ++
                }
                storeBean.sub.removeAt(matchIndex)
                if (storeBean.sub.size == 0) {
                    index = i
                }
            }
            i ++
        }
        if (index != -1) {
            dataBeans.removeAt(index)
        }
        setViewData(CartBean(dataBeans, 0.0, 0.0, 0.0, 0.0, 0.0))
    }

    /**
     * Any failure hides the list and shows the empty layout; msg is not displayed.
     */
    override fun fail(msg: String) {
        mDataLayout.visibility = View.GONE
        mEmptyLayout.visibility = View.VISIBLE
        mRefreshView.isRefreshing = false
    }

    /**
     * Pairs with the register call in initView.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: EventBusMessages) {
        // A CART event reloads the cart from the presenter.
        if (event.type == EventBusMessagesType.CART) {        //刷新购物车
            refreshData()
        }
    }

}

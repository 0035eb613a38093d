/*
 * Shows the product home screen: the presenter fetches a HomeBean, and setViewData turns it into a
 * header of keyword tabs plus typed rows for a two-column grid. A one-shot AMap location request
 * runs at the same time, writing the district into the location label and saving the coordinates
 * in shared preferences. The city picker and the scanner are started for a result, and
 * onActivityResult reads what they return. initView has to run before initOther because it assigns
 * the lateinit views, and onDestroyView relies on loadData having created the location client.
 */
package com.obvotra.module_product.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obvotra.lib_common.base.BaseFragment
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.lib_common.widget.MarqueeView
import com.obvotra.module_product.R
import com.obvotra.module_product.adapter.HomeAdapter
import com.obvotra.module_product.bean.HomeBean
import com.obvotra.module_product.bean.HomeItemBean
import com.obvotra.module_product.mvp.contract.HomeContract
import com.obvotra.module_product.mvp.presenter.HomePresenter

@Route(path = "/product/home")
class HomeFragment : BaseFragment<HomePresenter>(), HomeContract.View {

    /**
     * Position returned by addHeaderView, used by the span lookup to find the header's view type;
     * it stays -1 until the first setViewData.
     */
    private var headerIndex: Int = -1
    private lateinit var mLocationView: View
    private lateinit var mLocationNameView: TextView
    private lateinit var mScanView: ImageView
    private lateinit var mSearchView: TextView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: HomeAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationListener: AMapLocationListener

    /**
     * These request codes tell the city picker's result apart from the scanner's in
     * onActivityResult; a result with any other code is ignored.
     */
    private val REQUEST_CITY = 10001
    private val REQUEST_SCAN = 10002

    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pro_fragment_home, container, false)
    }

    /**
     * The presenter is detached so later results no longer reach this view, then the location
     * client is stopped and released; mLocationClient is only assigned in loadData.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter!!.detachView()
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    /**
     * The presenter and loading dialog are bound before the views are found; a null root returns
     * early and leaves every lateinit view unset.
     */
    override fun initView(mRootView: View?) {
        if (mRootView == null) return
        mPresenter!!.attachView(this)
        if (mLoadingDialog != null) {
            mPresenter!!.bindDialog(mLoadingDialog!!)
        }
        mLocationView = mRootView.findViewById(R.id.pro_fragment_home_location)
        mLocationNameView = mRootView.findViewById(R.id.pro_fragment_home_location_name)
        mScanView = mRootView.findViewById(R.id.pro_fragment_home_location_scan)
        mSearchView = mRootView.findViewById(R.id.pro_fragment_home_search)
        mRefreshLayout = mRootView.findViewById(R.id.pro_fragment_home_refresh)
        mRecyclerView = mRootView.findViewById(R.id.pro_fragment_home_rv)
    }

    override fun createPresenter(): HomePresenter? {
        return HomePresenter()
    }

    override fun initOther() {
        mLocationView.setOnClickListener {
            // LogisticsCenter.completion fills in the postcard's destination class, so a plain
            // Intent can be started for result and the chosen city comes back under REQUEST_CITY.
            val postcard = ARouter.getInstance().build("/city/select")
            LogisticsCenter.completion(postcard)
            startActivityForResult(Intent(mContext, postcard.destination), REQUEST_CITY)
        }
        mSearchView.setOnClickListener {
            // Search is opened without waiting for a result.
            ARouter.getInstance().build("/product/search").navigation()
        }
        mScanView.setOnClickListener {
            val postcard = ARouter.getInstance().build("/scan/home")
            LogisticsCenter.completion(postcard)
            startActivityForResult(Intent(mContext, postcard.destination), REQUEST_SCAN)
        }
        // A pull reloads through the presenter; the spinner is switched off again in setViewData.
        mRefreshLayout.setOnRefreshListener {
            LogUtils.log("HomeFragment", "mRefreshLayout->onRefresh")
            mPresenter!!.getData()
        }
        // The grid has two spans; the span lookup in setViewData gives goods rows one span each,
        // so they show two per row.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        mRecyclerView.layoutManager = gridLayoutManager
        // The adapter starts with no rows; setViewData supplies them.
        mAdapter = HomeAdapter(ArrayList())
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Starts the data fetch and a one-shot location request together; the client is built on the
     * application context.
     */
    override fun loadData() {
        LogUtils.log("HomeFragment", "loadData")
        mPresenter!!.getData()
        mLocationClient = AMapLocationClient(mContext!!.applicationContext)
        mLocationListener = AMapLocationListener {
            LogUtils.log("HomeFragment","AMapLocationClient=" + it)
            // A failed fix (non-zero error code) has no district and a 0,0 position: the label and
            // the kept coordinates stay as they are.
            if (it.errorCode != 0) return@AMapLocationListener
            mLocationNameView.text = it.district
            // Coordinates are kept as strings under the keys lat and lng and are overwritten on
            // each successful fix.
            SharedPreferencesUtils.getInstance().putString("lat", it.latitude.toString() + "")
            SharedPreferencesUtils.getInstance().putString("lng", it.longitude.toString() + "")
        }
        mLocationClient.setLocationListener(mLocationListener)
        var mLocationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // With once-location on, the client delivers a single fix; the address is requested so
        // that district is filled.
        mLocationOption.isOnceLocation = true
        mLocationOption.isNeedAddress = true
        mLocationClient.setLocationOption(mLocationOption)
        // Any request already running is stopped before a new one starts.
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    /**
     * Rebuilds everything on each call: the old header and rows are cleared first, so repeated
     * refreshes do not stack headers. Rows come in the order banner, fast, notice (only when
     * noticelist is non-null), supplier, earead, a data-less separator, then one row per good;
     * with notices and 3 goods that is 9 rows below the header.
     */
    override fun setViewData(homeBean: HomeBean) {
        mAdapter.removeAllHeaderView()
        mAdapter.setNewData(ArrayList<MultiItemEntity>())
        val keyHeader = LayoutInflater.from(mContext)
            .inflate(R.layout.pro_adapter_home_key, null)
        val tabLayout = keyHeader.findViewById<TabLayout>(R.id.pro_adapter_home_key_v)
        // One tab per keyword, in order; an empty keyword list leaves the tab layout with no tabs.
        for (i in 0 until homeBean.keywords.size) {
            val tab = tabLayout.newTab().setText(homeBean.keywords[i])
            tabLayout.addTab(tab)
        }
        // Added after the tabs on purpose. addTab selects the first tab while none is selected,
        // and with no listener attached yet that does not open a list page; a tap on that tab
        // then comes as a reselection, which opens its list page as a selection does.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                val key = tab.text.toString()
                ARouter.getInstance().build("/product/list")
                    .withInt("type", 0)
                    .withString("key", key)
                    .navigation()
            }

        })
        // The returned header position is kept for the span lookup.
        headerIndex = mAdapter.addHeaderView(keyHeader)
        val list = ArrayList<MultiItemEntity>()
        var item: HomeItemBean
        item = HomeItemBean()
        item.banner = homeBean.banner
        item.itemType = HomeAdapter.ITEM_BANNER
        list.add(item)

        item = HomeItemBean()
        item.fast = homeBean.fast
        item.itemType = HomeAdapter.ITEM_FAST
        list.add(item)

        if (homeBean.noticelist != null) {
            item = HomeItemBean()
            item.noticelist = homeBean.noticelist
            if (item.noticelist != null) {
                // noticeList is replaced, not appended to, so a refresh does not duplicate
                // entries; each notice becomes a MarqueeBean of its id and title.
                item.noticelist!!.noticeList = ArrayList()
                for (i in 0 until homeBean.noticelist!!.list.size) {
                    val bean = homeBean.noticelist!!.list[i]
                    val marqueeBean = MarqueeView.MarqueeBean(bean.id, bean.noticeTitle)
                    item.noticelist!!.noticeList.add(marqueeBean)
                }
            }
            item.itemType = HomeAdapter.ITEM_NOTICE
            list.add(item)
        }

        item = HomeItemBean()
        item.supplierad = homeBean.supplierad
        item.itemType = HomeAdapter.ITEM_SUP
        list.add(item)

        item = HomeItemBean()
        item.earead = homeBean.earead
        item.itemType = HomeAdapter.ITEM_EAREAD
        list.add(item)

        item = HomeItemBean()
        // This row carries no data and only sits between the fixed sections and the goods.
        item.itemType = HomeAdapter.ITEM_TEMP
        list.add(item)
        for (i in 0 until homeBean.goods.size) {
            item = HomeItemBean()
            item.good = homeBean.goods[i]
            item.itemType = HomeAdapter.ITEM_GOOD
            list.add(item)
        }
        // The spinner stops before the new rows are set; loadMoreComplete clears any pending
        // load-more state in the adapter.
        mRefreshLayout.isRefreshing = false
        mAdapter.setNewData(list)
        mAdapter.loadMoreComplete()
        // Every row except the goods items spans the full width of the grid
        gridLayoutManager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val header = mAdapter.getItemViewType(headerIndex)
                val type = mAdapter.getItemViewType(position)
                if (type == HomeAdapter.ITEM_BANNER) return 2
                if (type == header) return 2
                if (type == HomeAdapter.ITEM_FAST) return 2
                if (type == HomeAdapter.ITEM_NOTICE) return 2
                if (type == HomeAdapter.ITEM_SUP) return 2
                if (type == HomeAdapter.ITEM_EAREAD) return 2
                if (type == HomeAdapter.ITEM_TEMP) return 2
                return 1
            }
        })
    }

    /**
     * Same presenter call as a pull to refresh, but it does not touch the spinner.
     */
    override fun refreshData() {
        LogUtils.log("HomeFragment", "refreshData")
        mPresenter!!.getData()
    }

    override fun hint(txt: String) {
        ToastUtils.getInstance()!!.show(txt)
    }

    /**
     * Only OK results that carry an intent are handled. For a city, just the first two characters
     * of the returned name go into the label, so a four-character name shows its first two; the
     * saved coordinates are left unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return
        if (requestCode == REQUEST_CITY) {
            val name = data.getStringExtra("name")
            val city = name.substring(0, 2)
            mLocationNameView.text = city
        } else if (requestCode == REQUEST_SCAN) {
            val content = data.getStringExtra("content")
            LogUtils.log("111", content)
            if (!content.startsWith("youjuquan://")) {
                hint("扫描失败，请重试!")
                return
            }
            val path = content.substring(content.lastIndexOf("//") + 1)
            val split = path.split(";")
            if (split.isEmpty()) return
            // Each segment is read as key=value. The value of the first segment picks the action;
            // a segment without "=" has none.
            val param = split[0].split("=").getOrNull(1)
            // A null action or any value other than pay2store falls through and does nothing.
            when (param) {
                "pay2store" -> {
                    // Expects the name in the second segment and the number in the third; a code
                    // without them is ignored like an unknown action.
                    val sName = split.getOrNull(1)?.split("=")?.getOrNull(1) ?: return
                    val sNum = split.getOrNull(2)?.split("=")?.getOrNull(1) ?: return
                    // Opens the store payment page with the two values as strings; no result is
                    // expected back.
                    ARouter.getInstance().build("/user/pay/store")
                        .withString("name", sName)
                        .withString("num", sNum)
                        .navigation()
                }
            }
        }
    }

}

/*
 * Exercises the store screens under Robolectric against the test server: the stores tab, a
 * category's store list, a store's details, the map screen, the store application form, the notice
 * list and the web pages. Tests set the user's position in shared preferences or in the shadow
 * LocationManager, open screens with route, host or follow, and check views, started intents,
 * toasts and, through api, what the server stored. No map renderer runs here, so loaded posts the
 * map's loaded message by hand, and pickPoint uses it to finish the map screen and hand its result
 * back to the calling activity. Form tests call loggedOut first, because a token left from login
 * changes which fields the form shows.
 */
package com.obvotra.module_product

import com.obvotra.AppTest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvotra.follow
import com.obvotra.host
import com.obvotra.lib_common.activity.H5Activity
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.module_product.activity.MapActivity
import com.obvotra.module_product.activity.StoreAddActivity
import com.obvotra.module_product.activity.StoreInfoActivity
import com.obvotra.module_product.activity.StoreListActivity
import com.obvotra.module_product.bean.StoreHomeItemBean
import com.obvotra.module_product.bean.StoreHomeTempBean
import com.obvotra.module_product.fragment.StoreHomeFragment
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.settle
import com.obvotra.texts
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTest() {

    /** The user stands at 优选生活馆 (store 1), as the home page's fix keeps it. */
    private fun atStoreOne() {
        // These match store 1's own coordinates, which is why the category list shows it at 0m.
        SharedPreferencesUtils.getInstance().putString("lat", "34.775")
        SharedPreferencesUtils.getInstance().putString("lng", "113.668")
    }

    /**
     * Pages through the server's store search until a page comes back empty, so the expected count
     * follows the seeded data instead of a fixed number.
     */
    private fun storeCount(): Int {
        var count = 0
        var page = 1
        while (true) {
            // page++ is a post-increment, so the first request asks for page 1.
            val rows = api(server.url(), "supplier/suppliersearchlist?page=${page++}").getJSONArray("data")
            if (rows.length() == 0) return count
            count += rows.length()
        }
    }

    @Test
    fun storesTabShowsTheNearestFirstAndLoadsMoreBelowThem() {
        atStoreOne()
        val stores = host<StoreHomeFragment>("/store/home")
        val rv = stores.view!!.findViewById<RecyclerView>(R.id.pro_fragment_store_home_rv)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        // Row 1 is the quick-links row with the five store categories.
        assertEquals(listOf("餐饮", "服饰", "超市", "家居", "休闲娱乐"), texts(rv.row(1)))
        assertEquals("优选生活馆", (adapter.data[2] as StoreHomeItemBean).Name)
        // Two header items, then the ten stores of the first page.
        assertEquals(12, adapter.data.size)
        ShadowToast.reset()
        // Scrolling to the last row asks for the next page; the second scroll, to the new last
        // row, asks for the one after it.
        rv.row(11)
        settle()
        rv.row(adapter.data.size - 1)
        settle()
        // page 2 below page 1, the banner and quick links still on top; past the last page, no word
        assertEquals(2 + storeCount(), adapter.data.size)
        assertTrue(adapter.data[0] is StoreHomeTempBean && adapter.data[1] is StoreHomeTempBean)
        assertNull(ShadowToast.getTextOfLatestToast())

        val banner = rv.row(0).findViewById<ConvenientBanner<*>>(R.id.pro_adapter_store_home_banner_banner)
        (banner.getChildAt(0) as ViewPager).getChildAt(0).performClick()
        assertEquals(1, nextStarted()!!.getIntExtra("id", 0))
        rv.row(1).findViewById<View>(R.id.pro_adapter_store_home_fast_2).performClick()
        nextStarted()!!.let {
            assertEquals(StoreListActivity::class.java.name, it.component!!.className)
            assertEquals("3", it.getStringExtra("cid"))
        }
        // Row 2 is the nearest store, store 1, so its detail opens with id 1.
        rv.tapRow(2)
        nextStarted()!!.let {
            assertEquals(StoreInfoActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("id", 0))
        }
    }

    @Test
    fun storesOfACategoryShowTheirDistanceAndOpenTheirDetails() {
        atStoreOne()
        val list = route<StoreListActivity>("/store/list", 1500) { withString("cid", "3") }
        val rv = list.findViewById<RecyclerView>(R.id.pro_activity_store_list_rv)
        // Each row shows name, address and distance from the kept position; the user stands at
        // this store, so it is 0m and comes first.
        assertEquals(listOf("优选生活馆", "河南省郑州市金水区花园路88号", "0m"), texts(rv.row(0)))
        assertEquals(listOf("邻家生鲜超市", "河南省郑州市中原区桐柏路101号", "4.7km"), texts(rv.row(1)))
        rv.tapRow(1)
        // follow creates the activity that the tap started, and settle lets its data load.
        val info = follow<StoreInfoActivity>().also { settle() }
        assertEquals(listOf("门店详情", "邻家生鲜超市", "河南省郑州市中原区桐柏路101号", "查看路线"), texts(info.window.decorView))
        // the description goes in as base64, so that a '#' or '%' in it is not read as part of a URL
        shadowOf(info.findViewById<WebView>(R.id.pro_activity_store_info_web)).lastLoadData.let {
            assertEquals("base64", it.encoding)
            assertEquals("<p>当日新鲜果蔬。</p>", String(Base64.decode(it.data, Base64.DEFAULT)))
        }
        info.findViewById<View>(R.id.pro_activity_store_info_loc).performClick()
        nextStarted()!!.let {
            assertEquals(MapActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("type", 0))
            // The location extra puts longitude before latitude, the same "lng,lat" form the map
            // route takes.
            assertEquals("113.62,34.76", it.getStringExtra("location"))
        }
    }

    @Test
    fun routeToAStoreHandsItToAnInstalledMapApp() {
        // type 1 shows a route to the given point, again written longitude first.
        val map = route<MapActivity>("/map/map", 1500) { withInt("type", 1).withString("location", "113.668,34.775") }
        assertEquals("查看路线", map.findViewById<TextView>(R.id.pro_activity_map_go).text.toString())
        map.findViewById<View>(R.id.pro_activity_map_go).performClick()
        // With no map app installed, the button only shows a toast and starts nothing.
        assertEquals("你手机上未安装地图导航", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(200))

        // Installing just this package name is enough for the button to offer a menu, and that
        // menu has exactly one choice.
        shadowOf(map.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        map.findViewById<View>(R.id.pro_activity_map_go).performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("高德地图", menu.listView.adapter.getItem(0))
        assertEquals(1, menu.listView.adapter.count)
        menu.listView.performItemClick(null, 0, 0)
        val navigation = nextStarted()!!
        assertEquals("com.autonavi.minimap", navigation.`package`)
        // The navigation link carries the point back in latitude and longitude order: lat=34.775,
        // lon=113.668, taken from the "113.668,34.775" extra.
        assertEquals("androidamap://navi?sourceApplication=购物&lat=34.775&lon=113.668&dev=0&style=2", navigation.data.toString())
    }

    @Test
    fun theMapButtonsWaitForThePointTheyHandOn() {
        // a route without its end point: the user's own fix shows, and there is no route to hand over
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.775; longitude = 113.668; time = System.currentTimeMillis() }
        // The shadow LocationManager gives this as the last known GPS fix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val way = route<MapActivity>("/map/map", 1500) { withInt("type", 1).withString("location", "") }
        shadowOf(way.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        way.findViewById<View>(R.id.pro_activity_map_go).performClick()
        // With an empty location there is no end point, so even with the map app installed nothing
        // is started.
        assertNull(nextStarted(200))
        // picking: a tap before the map has loaded hands nothing back; once it has, the point under the pin
        val pick = route<MapActivity>("/map/map", 300) { withInt("type", 0) }
        pick.findViewById<View>(R.id.pro_activity_map_go).performClick()
        // Before the map has loaded, the button leaves the screen open.
        assertFalse(pick.isFinishing)
        pick.loaded()
        pick.findViewById<View>(R.id.pro_activity_map_go).performClick()
        assertTrue(pick.isFinishing)
    }

    /** The map's own "loaded" message, which its renderer sends after the first frame: no renderer runs under Robolectric. */
    private fun MapActivity.loaded() {
        val map = findViewById<MapView>(R.id.pro_activity_map_map).map
        // AMap keeps its IAMap delegate in a private field; reflection takes the first declared
        // field of that type and makes it readable, so its main handler can be reached.
        val delegate = AMap::class.java.declaredFields.first { it.type == IAMap::class.java }.apply { isAccessible = true }.get(map) as IAMap
        delegate.mainHandler.sendEmptyMessage(16)
        // Lets the handler process the message before the caller taps.
        settle(300)
    }

    /** Picks the point under the map's pin for a screen that asked for it, and hands it back. */
    private fun pickPoint(caller: Activity) {
        // startedForResult waits for ARouter's delayed start before reading the request from the
        // shadow activity.
        val request = startedForResult(caller)
        assertEquals(MapActivity::class.java.name, request.intent.component!!.className)
        // Built from the request's own intent, so the extras set by the caller reach the map
        // screen.
        val map = Robolectric.buildActivity(MapActivity::class.java, request.intent).setup().get()
        assertEquals("选择位置", map.findViewById<TextView>(R.id.layout_pro_top_title).text.toString())
        map.loaded()
        map.findViewById<View>(R.id.pro_activity_map_go).performClick()
        // The camera target is the point under the pin, and it is what the screen hands back.
        val target = map.findViewById<MapView>(R.id.pro_activity_map_map).map.cameraPosition.target
        val point = shadowOf(map).resultIntent
        // A tolerance of 1e-4 degrees allows for rounding of the coordinates.
        assertEquals(target.latitude, point.getDoubleExtra("lat", 0.0), 1e-4)
        assertEquals(target.longitude, point.getDoubleExtra("lng", 0.0), 1e-4)
        assertTrue(map.isFinishing)
        // Delivers the result to the caller with the request's intent, so its onActivityResult
        // runs with the map's result code and data.
        shadowOf(caller).receiveResult(request.intent, shadowOf(map).resultCode, point)
    }

    private fun StoreAddActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Clicks submit, lets any request finish, and returns the latest toast, or null if none was
     * shown.
     */
    private fun StoreAddActivity.submit(): String? {
        ShadowToast.reset()
        findViewById<View>(R.id.pro_activity_store_add_submit).performClick()
        settle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun appliesToOpenAStoreWithItsPicturesRegionAndPoint() {
        loggedOut()
        val add = route<StoreAddActivity>("/store/add", 1500)
        val cate = add.findViewById<Spinner>(R.id.pro_activity_store_add_cate)
        assertEquals(listOf("餐饮", "服饰", "超市", "家居", "休闲娱乐"), (0 until cate.count).map { cate.getItemAtPosition(it) })
        // Position 4 is 休闲娱乐, the last of the five categories the server supplies.
        cate.setSelection(4)
        add.type(R.id.pro_activity_store_add_code, "YQ10001")
        add.type(R.id.pro_activity_store_add_name, "街角花店")
        add.type(R.id.pro_activity_store_add_mobile, "13700000077")
        add.type(R.id.pro_activity_store_add_address, "农业路9号")
        add.type(R.id.pro_activity_store_add_info, "鲜花绿植")
        add.type(R.id.pro_activity_store_add_pwd_1, "abc123")
        // pwd_1 is the login password and pwd_2 the payment password, as the prompts in the next
        // test show.
        add.type(R.id.pro_activity_store_add_pwd_2, "654321")

        add.findViewById<View>(R.id.pro_activity_store_add_region).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // A depth-first search of the dialog's views for the first TextView reading 确定, the
        // picker's confirm button.
        fun find(v: View): View? = if (v is TextView && v.text == "确定") v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(picker.window!!.decorView)!!.performClick()
        // Confirming the picker's first choices gives province, city and district joined by
        // commas.
        assertEquals("北京市,市辖区,东城区", add.findViewById<TextView>(R.id.pro_activity_store_add_region).text.toString())

        add.findViewById<View>(R.id.pro_activity_store_add_loc).performClick()
        pickPoint(add)

        val app = RuntimeEnvironment.getApplication()
        val pictures = listOf(R.id.pro_activity_store_add_logo, R.id.pro_activity_store_add_banner).map { id ->
            val file = File(app.cacheDir, "picked_$id.png")
            // Each file is a PNG resource followed by the view id's digits, so logo and banner
            // differ and each upload can be matched to its own picture.
            file.writeBytes(app.resources.openRawResource(R.drawable.pro_map_icon).readBytes() + id.toString().toByteArray())
            add.findViewById<View>(id).performClick()
            val request = startedForResult(add)
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // Answers the picker request with a file URI, as a gallery would.
            shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            file.readBytes()
        }

        assertEquals("入驻成功", add.submit())
        assertTrue(add.isFinishing)
        val store = api(server.url(), "supplier/suppliersearchlist?keyword=街角花店").getJSONArray("data").getJSONObject(0)
        // The region is stored as separate province, city and area without commas, and the
        // detailed address apart from them.
        assertEquals("北京市市辖区东城区农业路9号", store.getString("Province") + store.getString("City") + store.getString("Area") + store.getString("Address"))
        val http = OkHttpClient()
        // The logo and banner URLs must serve exactly the bytes that were picked, in that order.
        listOf("SupplierLogo", "SupplierBannerForApp").forEachIndexed { i, key ->
            assertArrayEquals(pictures[i], http.newCall(Request.Builder().url(store.getString(key)).build()).execute().body()!!.bytes())
        }
        // the applicant is a member now, with the login password given
        login(server.url(), "13700000077", "abc123")
    }

    @Test
    fun theApplicationAsksForEachMissingFieldInTurn() {
        loggedOut()
        val add = route<StoreAddActivity>("/store/add", 1500)
        // Each submit should ask for the first field still missing and keep the form open; the
        // answer then fills that field. The list's order is therefore the order in which the form
        // checks its fields, and the last prompt, the description, needs no answer.
        val steps = listOf<Pair<String, () -> Unit>>(
                "请输入推荐人编号" to { add.type(R.id.pro_activity_store_add_code, "YQ10001") },
                "请输入店铺名称" to { add.type(R.id.pro_activity_store_add_name, "试营业小店") },
                "请输入联系电话" to { add.type(R.id.pro_activity_store_add_mobile, "13700000078") },
                // the form's region of a new applicant is ",,": no province
                "请选择坐标" to { add.findViewById<View>(R.id.pro_activity_store_add_loc).performClick(); pickPoint(add) },
                "请选择地址" to { add.findViewById<TextView>(R.id.pro_activity_store_add_region).text = "河南省,郑州市,金水区" },
                "请输入详细地址" to { add.type(R.id.pro_activity_store_add_address, "农业路1号") },
                "请输入登录密码" to { add.type(R.id.pro_activity_store_add_pwd_1, "abc123") },
                "请输入支付密码" to { add.type(R.id.pro_activity_store_add_pwd_2, "654321") },
                "请输入店铺简介" to {})
        // The category spinner already has a selection here, so its prompt never comes up.
        for ((message, answer) in steps) {
            assertEquals(message, add.submit())
            assertFalse(add.isFinishing)
            answer()
        }

        // a member applies without an introducer and passwords: the form holds the member's store
        login(server.url())
        val mine = route<StoreAddActivity>("/store/add", 1500)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.pro_activity_store_add_code_layout).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.pro_activity_store_add_pwd_layout).visibility)
        // The form is filled with the member's existing store.
        assertEquals("优选生活馆", mine.findViewById<TextView>(R.id.pro_activity_store_add_name).text.toString())
        // The member's form still needs a point picked on the map.
        assertEquals("请选择坐标", mine.submit())
    }

    @Test
    fun anApplicationWithoutTheCategoriesIsRefusedForWantOfOne() {
        loggedOut()
        // the form's data does not come: no network (a port that nothing listens on)
        val closed = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("app.server", server.url().substringBeforeLast(':') + ":$closed")
        // The address is put back as soon as the screen has been created, even if creating it
        // fails.
        val add = try { route<StoreAddActivity>("/store/add", 1500) } finally { System.setProperty("app.server", server.url()) }
        // Without the server's data, the category spinner stays empty.
        assertEquals(0, add.findViewById<Spinner>(R.id.pro_activity_store_add_cate).count)
        add.type(R.id.pro_activity_store_add_code, "YQ10001")
        add.type(R.id.pro_activity_store_add_name, "无类小店")
        add.type(R.id.pro_activity_store_add_mobile, "13700000079")
        add.findViewById<TextView>(R.id.pro_activity_store_add_region).text = "河南省,郑州市,金水区"
        add.findViewById<View>(R.id.pro_activity_store_add_loc).performClick()
        pickPoint(add)
        add.type(R.id.pro_activity_store_add_address, "农业路2号")
        add.type(R.id.pro_activity_store_add_pwd_1, "abc123")
        add.type(R.id.pro_activity_store_add_pwd_2, "654321")
        add.type(R.id.pro_activity_store_add_info, "小店")
        // Every other field is filled, yet the form still refuses to submit for want of a
        // category.
        assertEquals("请选择店铺分类", add.submit())
        assertFalse(add.isFinishing)
    }

    @Test
    fun noticesOpenInTheWebPage() {
        val notices = route<Activity>("/product/notice/list", 1500)
        val rv = notices.findViewById<RecyclerView>(R.id.pro_activity_notice_list_rv)
        // Each notice row shows its date without the time, then the title and the summary.
        assertEquals(listOf("2024-04-28", "五一假期发货安排", "假期期间正常发货"), texts(rv.row(0)))
        // dates without a time, on a left and on a right row
        assertEquals(listOf("2024-04-10", "商家入驻招募", "欢迎本地商家入驻"), texts(rv.row(2)))
        assertEquals(listOf("2024-04-01", "账户安全提醒", "请勿向他人透露验证码"), texts(rv.row(3)))
        assertEquals(4, rv.adapter!!.itemCount)
        rv.tapRow(0)
        val page = follow<H5Activity>().also { settle() }
        // The decoded page and the encoding are joined, so a single assertion checks both the
        // HTML, built from the title, the full time and the body, and that it went in as base64.
        assertEquals("<h3>五一假期发货安排</h3><p style='font-size:14px;'>2024-04-28 09:30:00</p><p>五一假期期间所有订单正常发货，物流时效可能略有延迟。</p>base64",
                shadowOf(page.findViewById<WebView>(com.obvotra.lib_common.R.id.common_activity_h5_webView)).lastLoadData.let { String(Base64.decode(it.data, Base64.DEFAULT)) + it.encoding })
    }

    @Test
    fun webPagesLoadALinkOrCloseWithoutOne() {
        val h5 = route<H5Activity>("/h5/home", 1500) { withString("url", "${server.url()}/invite?code=YQ10001") }
        assertEquals("${server.url()}/invite?code=YQ10001", shadowOf(h5.findViewById<WebView>(com.obvotra.lib_common.R.id.common_activity_h5_webView)).lastLoadedUrl)
        // The module's own web route loads the url extra the same way and stays open.
        val other = route<Activity>("/other/h5", 1500) { withString("url", "${server.url()}/invite?code=YQ10001") }
        assertEquals("${server.url()}/invite?code=YQ10001", shadowOf(other.findViewById<WebView>(R.id.pro_h5_webView)).lastLoadedUrl)
        assertFalse(other.isFinishing)
        // Opened without a url, either web screen closes itself.
        assertTrue(route<Activity>("/other/h5", 1500).isFinishing)
        assertTrue(route<Activity>("/h5/home", 1500).isFinishing)
    }
}

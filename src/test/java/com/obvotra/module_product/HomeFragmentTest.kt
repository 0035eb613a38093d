/*
 * Tests the home tab against the replacement server's home data, with the tab hosted on a plain
 * activity through its route. It checks the list's rows by view type, the entries that open other
 * screens and the extras they pass, and the location label fed by the location service and a
 * shadowed geocoder. It also covers the scan screen's results and the city picker. Rows are found
 * by view type through rowOf rather than by fixed positions, so rows added before them do not
 * shift the checks. Screens started for result are built by hand, and their result is handed back
 * to the host activity.
 */
package com.obvotra.module_product

import com.obvotra.AppTest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.obvotra.host
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.lib_common.widget.MarqueeView
import com.obvotra.module_product.activity.ProductDetailActivity
import com.obvotra.module_product.activity.ProductListActivity
import com.obvotra.module_product.activity.ScanActivity
import com.obvotra.module_product.activity.SearchActivity
import com.obvotra.module_product.activity.SelectCitysActivity
import com.obvotra.module_product.activity.NoticeListActivity
import com.obvotra.module_product.activity.StoreAddActivity
import com.obvotra.module_product.fragment.HomeFragment
import com.obvotra.module_product.widget.IndexBar
import com.obvotra.nextStarted
import com.obvotra.pull
import com.obvotra.settle
import com.obvotra.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : AppTest() {

    /**
     * Set by open. Every getter below reads through it, so none of them works before open has run.
     */
    private lateinit var home: HomeFragment
    /**
     * These are getters rather than fields, so each read finds the views of the current fragment's
     * view.
     */
    private val rv get() = home.view!!.findViewById<RecyclerView>(R.id.pro_fragment_home_rv)
    private val tabs get() = rv.row(0).findViewById<TabLayout>(R.id.pro_adapter_home_key_v)

    private fun open() {
        home = host("/product/home")
    }

    /** The adapter position of the first row of a view type (the keyword tabs are the header row 0). */
    private fun rowOf(type: Int) = (0 until rv.adapter!!.itemCount).first { rv.adapter!!.getItemViewType(it) == type }

    @Test
    fun showsTheHomePageOfTheServerAndReloadsItOnPull() {
        open()
        // Six keyword tabs, read from the server's home data, with the recommended one first.
        assertEquals(listOf("推荐", "T恤", "坚果", "茶叶", "咖啡", "锅具"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // View type 11 is the banner row. The banner's first child is its ViewPager, whose adapter
        // holds three pages.
        val banner = rv.row(rowOf(11)).findViewById<ConvenientBanner<*>>(R.id.pro_adapter_home_banner_banner)
        assertEquals(3, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        // Type 12 is the quick-entry row with five entries. Type 17 is the notice row, whose first
        // text is the notice shown first.
        assertEquals(listOf("T恤", "坚果", "茶叶", "锅具", "床品"), texts(rv.row(rowOf(12))))
        assertEquals("五一假期发货安排", texts(rv.row(rowOf(17))).first())
        // the best seller first, a VIP product: its VIP price and its market price
        assertEquals(listOf("纯棉毛巾", "VIP折扣价:19.90元", "市场零售价:35.00元"), texts(rv.row(rowOf(16))))
        // The row after the best seller shows a points price instead of the VIP and market prices.
        assertEquals(listOf("每日坚果礼盒", "积分:89.00分"), texts(rv.row(rowOf(16) + 1)))

        val refresh = home.view!!.findViewById<SwipeRefreshLayout>(R.id.pro_fragment_home_refresh)
        // This is the row count before the pull. A reload must replace the rows, not append to
        // them, so the count stays the same and the tabs stay at six.
        val rows = rv.adapter!!.itemCount
        refresh.pull()
        settle()
        // isRefreshing being false shows that the spinner was stopped once the reload answered.
        assertFalse(refresh.isRefreshing)
        assertEquals(rows, rv.adapter!!.itemCount)
        assertEquals(6, tabs.tabCount)
    }

    /**
     * Fails at the !! if no activity starts within nextStarted's default five seconds.
     */
    private fun opened(): Intent = nextStarted()!!

    @Test
    fun eachEntryOpensItsScreen() {
        open()
        // the first tab, selected as the tabs were added, opens its list on a tap too
        tabs.getTabAt(0)!!.select()
        // Selecting the first tab, already selected, still opens the list with the tab's text as
        // key.
        assertEquals("推荐", opened().getStringExtra("key"))
        tabs.getTabAt(2)!!.select()
        opened().let {
            assertEquals(ProductListActivity::class.java.name, it.component!!.className)
            // Keyword entries open the list with type 0 and the text as key. The quick entry below
            // uses type 1 with a category id, and the area entry passes an empty key with isHint
            // 2.
            assertEquals(0, it.getIntExtra("type", -1))
            assertEquals("坚果", it.getStringExtra("key"))
        }
        rv.row(rowOf(12)).findViewById<View>(R.id.pro_adapter_home_fast_1).performClick()
        opened().let {
            assertEquals(ProductListActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("type", -1))
            assertEquals("211", it.getStringExtra("cid"))
        }
        rv.row(rowOf(14)).findViewById<View>(R.id.pro_adapter_home_earead_1).performClick()
        opened().let {
            assertEquals(ProductListActivity::class.java.name, it.component!!.className)
            assertEquals("", it.getStringExtra("key"))
            assertEquals(2, it.getIntExtra("isHint", 0))
        }
        // A tap on the first product row, type 16, opens its detail with id 20. The type 13 row
        // then opens the store-adding screen.
        rv.tapRow(rowOf(16))
        opened().let {
            assertEquals(ProductDetailActivity::class.java.name, it.component!!.className)
            assertEquals(20, it.getIntExtra("id", 0))
        }
        rv.tapRow(rowOf(13))
        assertEquals(StoreAddActivity::class.java.name, opened().component!!.className)
        (rv.row(rowOf(17)).findViewById<MarqueeView>(R.id.pro_adapter_home_notice_view).getChildAt(0)).performClick()
        assertEquals(NoticeListActivity::class.java.name, opened().component!!.className)
        // The search bar at the top opens the search screen directly.
        home.view!!.findViewById<View>(R.id.pro_fragment_home_search).performClick()
        assertEquals(SearchActivity::class.java.name, opened().component!!.className)
    }

    /**
     * Runs with the Jinshui geocoder shadow installed, so the fix below resolves to a known
     * district.
     */
    @Test
    @Config(shadows = [JinshuiGeocoder::class])
    fun locatesTheUserAndKeepsThePosition() {
        val app = RuntimeEnvironment.getApplication()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.775; longitude = 113.668; time = System.currentTimeMillis() }
        // The fix is set as the GPS provider's last known location before open, so it is already
        // there when the fragment asks for a position.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        open()
        // The label shows the geocoder's district. The fix's coordinates are saved as strings
        // under lat and lng, with their decimals as given, for example 34.775.
        assertEquals("金水区", home.view!!.findViewById<TextView>(R.id.pro_fragment_home_location_name).text.toString())
        assertEquals("34.775", SharedPreferencesUtils.getInstance().getString("lat"))
        assertEquals("113.668", SharedPreferencesUtils.getInstance().getString("lng"))
    }

    /** The scan screen's answer to the home page, as the page asked for it. */
    private fun scan(content: String?): Activity {
        // Runs one whole round trip. It opens the home page, taps scan, takes the for-result
        // request the host started, and builds ScanActivity from that intent. If a content is
        // given, it feeds the decoded text in. Finally it hands the scan screen's result code and
        // intent back to the host. With null, no code is fed, so the host receives whatever result
        // the scan screen holds without a scan.
        open()
        home.view!!.findViewById<View>(R.id.pro_fragment_home_location_scan).performClick()
        val host = home.activity!!
        val request = startedForResult(host)
        assertEquals(ScanActivity::class.java.name, request.intent.component!!.className)
        val controller = Robolectric.buildActivity(ScanActivity::class.java, request.intent).setup()
        val scanner = controller.get()
        if (content != null) {
            // the camera is not here: the code's text arrives the way the decoder thread hands it over
            val view = scanner.findViewById<DecoratedBarcodeView>(R.id.pro_activity_scan_view).barcodeView
            // resultHandler is private to BarcodeView, so it is read by reflection. The
            // decode-succeeded message sent to it carries a QR result with the given text, taking
            // the same path a real decode does.
            val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as android.os.Handler
            handler.obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    BarcodeResult(Result(content, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget()
            settle(200)
        }
        // A fed code must finish the scan screen; with null it may still be open.
        assertTrue(scanner.isFinishing || content == null)
        // The scan screen is taken through pause, stop and destroy before its result is delivered
        // to the host.
        controller.pause().stop().destroy()
        shadowOf(host).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return host
    }

    @Test
    fun scansAStoreCodeAndOpensPaymentToThatStore() {
        // Logged in, so the pay screen can open. Its class is looked up from the route first, to
        // compare with the activity that starts.
        Constant.USER_IS_LOGIN = true
        val payScreen = screenOf("/user/pay/store")
        // For a pay2store code, the name and num values reach the pay screen as string extras
        // unchanged, so num stays "0.00" rather than a number.
        scan("youjuquan://act=pay2store;name=优选生活馆;num=0.00")
        val pay = nextStarted()!!
        assertEquals(payScreen, pay.component!!.className)
        assertEquals("优选生活馆", pay.getStringExtra("name"))
        assertEquals("0.00", pay.getStringExtra("num"))
    }

    @Test
    fun takesOnlyTheAppsOwnPayCodes() {
        Constant.USER_IS_LOGIN = true
        // A URL in another scheme gets the failure toast and opens nothing. The app's own scheme
        // with another act opens nothing either.
        scan("https://example.com/pay?store=1")
        assertEquals("扫描失败，请重试!", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(1000))
        scan("youjuquan://act=invite;name=a;num=1")
        assertNull(nextStarted(1000))
        // a pay code cut short, or with no key=value in it, is ignored as well
        scan("youjuquan://act=pay2store;name=优选生活馆")
        assertNull(nextStarted(1000))
        scan("youjuquan://pay2store")
        assertNull(nextStarted(1000))
        // The toast is cleared so the check below can see that backing out of the scan shows none.
        ShadowToast.reset()
        scan(null)
        assertNull(nextStarted(1000))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun picksACityFromTheLocationLabel() {
        open()
        home.view!!.findViewById<View>(R.id.pro_fragment_home_location).performClick()
        val host = home.activity!!
        val request = startedForResult(host)
        val cities = Robolectric.buildActivity(SelectCitysActivity::class.java, request.intent).setup().get()
        settle()
        val list = cities.findViewById<RecyclerView>(R.id.pro_activity_select_city_rv)
        // The first two rows are the current group, with the located city, and the B group's
        // header with its one city.
        assertEquals(listOf("当前", "郑州市", "B", "北京市(市辖区)"), texts(list.row(0)) + texts(list.row(1)))
        // touching "H" on the index brings the H group to the top and shows the letter
        val index = cities.findViewById<IndexBar>(R.id.pro_activity_select_city_index)
        // These are the index bar's entries in order. y is the middle of H's slot: with H at index
        // 4 of 11, y = height × 4.5 / 11, so the touch lands on H whatever height the bar is laid
        // out with.
        val entries = listOf("当前", "B", "C", "G", "H", "K", "L", "N", "S", "W", "Z")
        val y = index.height * (entries.indexOf("H") + 0.5f) / entries.size
        fun touch(action: Int) {
            val now = SystemClock.uptimeMillis()
            index.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN)
        // mCurrentHint is private to the city screen, so it is read by reflection.
        val hint = cities.javaClass.getDeclaredField("mCurrentHint").apply { isAccessible = true }.get(cities) as TextView
        assertEquals("H", hint.text.toString())
        assertEquals(View.VISIBLE, hint.visibility)
        // the list scrolls smoothly to the group's first row (the scroll's frames themselves are left
        // out: under Robolectric they now and then end before the list has moved)
        val scroller = RecyclerView.LayoutManager::class.java.getDeclaredField("mSmoothScroller").apply { isAccessible = true }
        // The layout manager's private smooth scroller holds the target position, that is, the row
        // the scroll is heading for.
        val first = (scroller.get(list.layoutManager) as RecyclerView.SmoothScroller).targetPosition
        assertEquals(listOf("H", "杭州市"), texts(list.row(first)))
        touch(MotionEvent.ACTION_UP)
        // Lifting the finger hides the letter as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, hint.visibility)

        list.tapRow(first)
        assertTrue(cities.isFinishing)
        // The picked city's code is returned in the result intent. After the host receives it, the
        // label shows the city's name without the 市 suffix.
        assertEquals("330100", shadowOf(cities).resultIntent.getStringExtra("code"))
        shadowOf(host).receiveResult(request.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        assertEquals("杭州", home.view!!.findViewById<TextView>(R.id.pro_fragment_home_location_name).text.toString())
    }

    @Test
    fun aFailedFixKeepsTheLabelAndTheKeptPosition() {
        // location is off on the phone, with no fix kept; the position of an earlier fix is kept by the app
        val app = RuntimeEnvironment.getApplication()
        // With location off and no fix kept, the label keeps its "定位中" text, and the saved lat and
        // lng are left as they were.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        SharedPreferencesUtils.getInstance().putString("lat", "34.775")
        SharedPreferencesUtils.getInstance().putString("lng", "113.668")
        open()
        assertEquals("定位中", home.view!!.findViewById<TextView>(R.id.pro_fragment_home_location_name).text.toString())
        assertEquals("34.775", SharedPreferencesUtils.getInstance().getString("lat"))
        assertEquals("113.668", SharedPreferencesUtils.getInstance().getString("lng"))
    }
}

/** The device's geocoder: every point is in Zhengzhou's Jinshui district. */
@Implements(Geocoder::class)
class JinshuiGeocoder {
    /**
     * getFromLocation is shadowed only in its listener form. It answers at once, on the calling
     * thread, with one address whose subLocality is the district, whatever the coordinates.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) {
        listener.onGeocode(listOf(Address(Locale.CHINA).apply { subLocality = "金水区" }))
    }

    companion object {
        /**
         * isPresent is static on Geocoder, so its shadow sits in the companion with JvmStatic.
         * Returning true reports that a geocoder exists.
         */
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}

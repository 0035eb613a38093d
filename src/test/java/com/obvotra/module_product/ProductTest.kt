/*
 * Exercises the product module's search, product list and category screens under Robolectric,
 * against the test server that AppTest exposes through server.url(). Each test opens a screen by
 * its ARouter path with route or host, acts on its views and lets the main looper run with settle.
 * It then checks the intent that nextStarted picks up, the product ids held by the list adapter,
 * toasts or arrow drawables. The private helpers search, ids, tap and arrow hold the steps the
 * tests repeat.
 */
package com.obvotra.module_product

import com.obvotra.AppTest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.host
import com.obvotra.module_product.activity.ProductDetailActivity
import com.obvotra.module_product.activity.ProductListActivity
import com.obvotra.module_product.activity.SearchActivity
import com.obvotra.module_product.adapter.ProductListAdapter
import com.obvotra.module_product.fragment.ClassifyFragment
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.settle
import com.obvotra.texts
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductTest : AppTest() {

    /**
     * Fills the search field and submits it either by the keyboard's search action or by the OK
     * button, so one call covers either path; the screen is returned so the caller can check
     * whether it closed.
     */
    private fun search(keyword: String, byKeyboard: Boolean): SearchActivity {
        val search = route<SearchActivity>("/product/search", 1500)
        val field = search.findViewById<EditText>(R.id.pro_activity_search_no)
        field.setText(keyword)
        if (byKeyboard) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        else search.findViewById<View>(R.id.pro_activity_search_ok).performClick()
        return search
    }

    @Test
    fun searchOpensTheListOfTheKeyword() {
        // The first keyword has spaces around it, so the key extra also shows that the list
        // receives the trimmed keyword.
        for ((keyword, byKeyboard) in listOf(" 坚果 " to false, "茶叶" to true)) {
            val search = search(keyword, byKeyboard)
            val list = nextStarted()!!
            assertEquals(ProductListActivity::class.java.name, list.component!!.className)
            // A keyword search passes type 0; the category tests pass type 1 together with a cid.
            assertEquals(0, list.getIntExtra("type", -1))
            assertEquals(keyword.trim(), list.getStringExtra("key"))
            assertTrue(search.isFinishing)
        }
    }

    @Test
    fun aBlankSearchAsksForAKeyword() {
        for (byKeyboard in listOf(false, true)) {
            // Reset on each pass, so the second pass cannot read the toast left by the first.
            ShadowToast.reset()
            val search = search("   ", byKeyboard)
            assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast())
            // A keyword of spaces only counts as empty: no screen is started and the search screen
            // stays open.
            assertNull(nextStarted(500))
            assertFalse(search.isFinishing)
        }
    }

    /**
     * Reads each adapter item's proid in order, so a list of ids shows both what is displayed and
     * in what order.
     */
    private fun ProductListActivity.ids() = (findViewById<RecyclerView>(R.id.pro_activity_product_list_rv).adapter as ProductListAdapter).data.map { it.proid }

    /**
     * Clicks a sort or filter control, lets the list reload, and returns its new order.
     */
    private fun ProductListActivity.tap(id: Int): List<Int> {
        findViewById<View>(id).performClick()
        settle()
        return ids()
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 2 is the arrow drawn after
     * the text, and its resource id shows the sort direction.
     */
    private fun ProductListActivity.arrow(id: Int) = shadowOf(findViewById<TextView>(id).compoundDrawables[2]).createdFromResId

    @Test
    fun sortsAndFiltersTheProductsOfACategory() {
        // 食品: products 6 to 13
        val list = route<ProductListActivity>("/product/list", 1500) { withInt("type", 1).withString("cid", "2") }
        assertEquals(listOf(6, 7, 8, 9, 10, 11, 12, 13), list.ids())
        // Each row shows the name, then either its points or its VIP price and retail price:
        // product 6 shows 89.00 points, product 7 a VIP price of 45.00 and a retail price of
        // 68.00.
        assertEquals(listOf("每日坚果礼盒", "积分:89.00分", "奶油碧根果坚果", "VIP折扣价:45.00元", "市场零售价:68.00元"),
                texts(list.findViewById<RecyclerView>(R.id.pro_activity_product_list_rv)).take(5))
        val price = R.id.pro_activity_product_list_rg_1
        val sales = R.id.pro_activity_product_list_rg_2
        // The second tap on price gives the exact reverse of the first: 10,11,6,12,7,13,8,9
        // becomes 9,8,13,7,12,6,11,10, and the arrow turns from down to up.
        assertEquals(listOf(10, 11, 6, 12, 7, 13, 8, 9), list.tap(price))
        assertEquals(R.drawable.pro_list_down, list.arrow(price))
        assertEquals(listOf(9, 8, 13, 7, 12, 6, 11, 10), list.tap(price))
        assertEquals(R.drawable.pro_list_up, list.arrow(price))
        // Sorting by sales puts the price arrow back to its default, and a second sales tap
        // reverses the order as price did.
        assertEquals(listOf(6, 8, 12, 13, 7, 9, 11, 10), list.tap(sales))
        assertEquals(R.drawable.pro_list_default, list.arrow(price))
        assertEquals(listOf(10, 11, 9, 7, 13, 12, 8, 6), list.tap(sales))
        assertEquals(listOf(6, 7, 8, 9, 10, 11, 12, 13), list.tap(R.id.pro_activity_product_list_rg_0))
        // 积分商城 and VIP商城: the points products, then the VIP ones, in the default order
        assertEquals(listOf(6, 8, 11, 13), list.tap(R.id.pro_activity_product_list_top_0))
        // The two filters split the eight products with no overlap: 6,8,11,13 and 7,9,10,12.
        assertEquals(listOf(7, 9, 10, 12), list.tap(R.id.pro_activity_product_list_top_1))

        // The list is still filtered to VIP products, so row 1 is product 9, and that id is what
        // the detail screen receives.
        list.findViewById<RecyclerView>(R.id.pro_activity_product_list_rv).tapRow(1)
        val detail = nextStarted()!!
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(9, detail.getIntExtra("id", 0))
    }

    @Test
    fun loadsMorePagesUntilTheLastAndTellsOnlyAFailedFirstPage() {
        // the home page's 积分商城 tile: every points product, ten a page
        val list = route<ProductListActivity>("/product/list", 1500) { withString("key", "").withInt("isHint", 1) }
        assertTrue(list.findViewById<android.widget.RadioButton>(R.id.pro_activity_product_list_top_0).isChecked)
        val rv = list.findViewById<RecyclerView>(R.id.pro_activity_product_list_rv)
        // Nine points products is fewer than one page of ten, so the first page is all there is.
        assertEquals(listOf(2, 5, 6, 8, 11, 13, 15, 17, 19), list.ids())
        // Reset here so the null check below covers only the paging.
        ShadowToast.reset()
        list.findViewById<View>(R.id.pro_activity_product_list_top_1).performClick()
        settle()
        // The VIP list holds eleven products: scrolling to row 9, the last of page one, loads page
        // two with the eleventh.
        rv.row(9)
        settle()
        assertEquals(listOf(1, 3, 4, 7, 9, 10, 12, 14, 16, 18, 20), list.ids())
        // the page after the last one ends the paging without a word
        rv.row(10)
        settle()
        assertEquals(11, list.ids().size)
        assertNull(ShadowToast.getTextOfLatestToast())

        // A keyword that matches nothing leaves the list empty, and this failed first page is the
        // one case that shows a toast.
        val none = route<ProductListActivity>("/product/list", 1500) { withString("key", "不存在的商品") }
        assertEquals(emptyList<Int>(), none.ids())
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun categoriesShowTheCheckedOneAndOpenTheListOfAnEntry() {
        val classify = host<ClassifyFragment>("/product/classify")
        val left = classify.view!!.findViewById<RecyclerView>(R.id.pro_fragment_classify_left)
        val right = classify.view!!.findViewById<RecyclerView>(R.id.pro_fragment_classify_right)
        // A left row counts as checked when its text is drawn in 0xFFE53935.
        fun checked() = (0 until 3).map { left.row(it).findViewById<TextView>(R.id.pro_adapter_classify_left_tv).currentTextColor == 0xFFE53935.toInt() }
        assertEquals(listOf("服装", "食品", "家居"), texts(left))
        assertEquals(listOf(true, false, false), checked())
        assertEquals(listOf("男装", "T恤", "衬衫", "女装", "连衣裙", "外套"), texts(right))
        // Checking another category moves the highlight and replaces the right list with that
        // category's headers and entries.
        left.tapRow(1)
        settle(200)
        assertEquals(listOf(false, true, false), checked())
        assertEquals(listOf("零食", "坚果", "饼干", "饮品", "茶叶", "咖啡"), texts(right))
        // a header has the whole row, the entries share one
        assertEquals(right.width, right.row(0).width)
        assertEquals(right.row(1).top, right.row(2).top)
        // 饼干 has no picture: its row, bound into a recycled one, still opens its own list
        right.tapRow(2)
        val list = nextStarted()!!
        assertEquals(ProductListActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("type", 0))
        // The entry's own cid goes to the list with type 1, even though its row was bound into a
        // recycled view.
        assertEquals("212", list.getStringExtra("cid"))
    }

    @Test
    fun leavingTheListWhileItsRequestFailsIsQuiet() {
        // Only the intent is captured here, so the activity can be created later, after the server
        // address has been changed.
        ARouter.getInstance().build("/product/list").withString("key", "坚果").navigation()
        val intent = nextStarted()!!
        // a server that takes the request and never answers; the connection drops once the user has left
        ServerSocket(0).use {
            System.setProperty("app.server", "http://127.0.0.1:${it.localPort}")
            // The activity is taken from created to destroyed while its request is still waiting
            // on the socket.
            Robolectric.buildActivity(ProductListActivity::class.java, intent).setup().pause().stop().destroy()
        }
        try {
            // The request failing after the screen is gone must not reach RxJava's error handler.
            assertNull(crashWhileSettling())
        } finally {
            // Runs even if the assertion fails, so later tests talk to the real test server again.
            System.setProperty("app.server", server.url())
        }
    }
}

/*
 * Tests the product detail screen, opened through its route with a product id, against the
 * replacement server. It checks what the page shows when logged out, the collect toggle and its
 * login gate, and that leaving before the product arrives stays quiet. It also covers the spec
 * sheet's add-to-cart and buy-now paths. Collects and cart contents are kept on the server, so the
 * checks read them back through the API or by reopening the page instead of assuming a starting
 * state.
 */
package com.obvotra.module_product

import com.obvotra.AppTest
import android.net.Uri
import android.support.design.widget.BottomSheetDialog
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.widget.LoadingDialog
import com.obvotra.lib_common.widget.flowlayout.TagFlowLayout
import com.obvotra.module_product.activity.ProductDetailActivity
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.settle
import com.obvotra.stubserver.StubServer
import com.obvotra.texts
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest : AppTest() {

    /**
     * Routes with the id as an int extra and settles for 1.5 s, so the product and its HTML have
     * loaded before any check.
     */
    private fun detail(id: Int) = route<ProductDetailActivity>("/product/detail", 1500) { withInt("id", id) }

    private fun ProductDetailActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Settles after each tap, since the taps here may send a request whose answer changes the
        // page.
        settle()
    }

    /** How many of a product's style the member's cart holds, as the server keeps it. */
    private fun inCart(proid: Int, style: String): Int {
        // Walks every store group and each of its rows. The first row matching both the product id
        // and the style name gives the count; finding none gives 0.
        val stores = api(server.url(), "member/cart_list").getJSONObject("data").getJSONArray("data_list")
        for (i in 0 until stores.length()) {
            val rows = stores.getJSONObject(i).getJSONArray("sub")
            for (j in 0 until rows.length()) {
                val row = rows.getJSONObject(j)
                if (row.getString("proid") == "$proid" && row.getString("stylename") == style) return row.getInt("pronum")
            }
        }
        return 0
    }

    @Test
    fun showsTheProductAndCollectsItOnceLoggedIn() {
        loggedOut()
        val loginScreen = screenOf("/user/login")
        var detail = detail(1)
        // Texts come in layout order. The price line keeps its leading and inner spaces exactly as
        // the TextView holds them.
        assertEquals(listOf("商品", "纯棉圆领T恤", " VIP折扣价:59.00元 市场零售价:99.00元", "已选", "白色,S", "购物车", "收藏", "加入购物车", "立即购买"),
                texts(detail.window.decorView))
        assertEquals("<p style=\"color:#333333;width:100%\">纯棉圆领T恤，白色，由衣尚服饰发货，品质保证。</p><p>可选规格：S / M / L / XL</p>",
                shown(detail.findViewById(R.id.pro_fragment_product_detail_h_webView)))
        detail.tap(R.id.pro_activity_product_detail_collect)
        // While logged out, collecting opens the login screen instead of changing the label.
        assertEquals(loginScreen, nextStarted()!!.component!!.className)

        login(server.url())
        detail = detail(1)
        val label = detail.findViewById<TextView>(R.id.pro_activity_product_detail_collect_name)
        // The starting state is read rather than assumed, since the server may already hold a
        // collect of product 1. The tap flips it, and the toast must match the new state.
        val before = label.text.toString()
        detail.tap(R.id.pro_activity_product_detail_collect)
        val after = if (before == "收藏") "已收藏" else "收藏"
        assertEquals(after, label.text.toString())
        assertEquals(if (after == "已收藏") "收藏成功" else "已取消收藏", ShadowToast.getTextOfLatestToast())
        // the server keeps it: the page opened again shows the same state
        assertEquals(after, detail(1).findViewById<TextView>(R.id.pro_activity_product_detail_collect_name).text.toString())
        // A second tap restores the starting state, leaving the server as it was found.
        detail.tap(R.id.pro_activity_product_detail_collect)
        assertEquals(before, label.text.toString())
    }

    /** The page that a WebView shows from its last loadData: base64 decoded, anything else read as URL data (ending at '#', '%' an escape). */
    private fun shown(web: WebView) = shadowOf(web).lastLoadData.let {
        // base64 data is decoded as is. Other data is cut at the first '#' and then
        // percent-decoded, so "a%20b#x" reads as "a b".
        if (it.encoding == "base64") String(Base64.decode(it.data, Base64.DEFAULT)) else Uri.decode(it.data.substringBefore('#'))
    }

    @Test
    fun leavingBeforeTheProductArrivesIsQuiet() {
        // The route starts the activity, and its intent is taken without building the screen yet.
        ARouter.getInstance().build("/product/detail").withInt("id", 1).navigation()
        val intent = nextStarted()!!
        // the server is busy until the user has left the screen
        synchronized(StubServer::class.java.getDeclaredField("shop").apply { isAccessible = true }.get(server)) {
            Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().pause().stop().destroy()
        }
        // Settling then delivers the late answer to a destroyed page, and nothing may crash while
        // it does.
        assertNull(crashWhileSettling())
    }

    private fun sheet(): BottomSheetDialog = ShadowDialog.getLatestDialog() as BottomSheetDialog

    @Test
    fun addsAStyleToTheCartBuysItNowAndOpensTheCart() {
        login(server.url())
        // The count is taken before the add, since the cart may already hold this style.
        val had = inCart(7, "500g")
        val detail = detail(7)
        detail.tap(R.id.pro_activity_product_detail_add)
        var sheet = sheet()
        assertTrue(sheet.isShowing)
        // Product 7 has one flavour and two weights. Clicking the second weight, 500g, selects
        // only it.
        assertEquals(listOf("奶油味"), texts(sheet.findViewById<TagFlowLayout>(R.id.pro_dialog_spec_1)!!))
        val styles = sheet.findViewById<TagFlowLayout>(R.id.pro_dialog_spec_2)!!
        assertEquals(listOf("250g", "500g"), texts(styles))
        styles.getChildAt(1).performClick()
        assertEquals(listOf(false, true), (0 until 2).map { styles.getChildAt(it).isSelected })
        // Two taps on plus raise the amount from 1 to 3, which is how much the cart must grow.
        repeat(2) { sheet.findViewById<View>(com.obvotra.lib_common.R.id.common_amount_add)!!.performClick() }
        // Shown loading dialogs are counted before the request, because dialogs from earlier stay
        // in the shown list.
        val loading = ShadowDialog.getShownDialogs().count { it is LoadingDialog }
        sheet.findViewById<View>(R.id.pro_dialog_spec_add)!!.performClick()
        settle()
        // the request shows the loading dialog while it runs
        assertEquals(loading + 1, ShadowDialog.getShownDialogs().count { it is LoadingDialog })
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)
        assertEquals(had + 3, inCart(7, "500g"))
        // The add leaves a sticky EventBus event of type CART.
        assertEquals(EventBusMessagesType.CART, EventBus.getDefault().getStickyEvent(EventBusMessages::class.java).type)

        val affirm = screenOf("/user/affirm")
        detail.tap(R.id.pro_activity_product_detail_buy)
        sheet = sheet()
        // Buy now opens the affirm screen with isCart false. The product id, style id 701 and
        // amount 1 are all passed as strings.
        sheet.findViewById<View>(R.id.pro_dialog_spec_buy)!!.performClick()
        nextStarted()!!.let {
            assertEquals(affirm, it.component!!.className)
            assertFalse(it.getBooleanExtra("isCart", true))
            assertEquals("7", it.getStringExtra("proid"))
            assertEquals("701", it.getStringExtra("styleid"))
            assertEquals("1", it.getStringExtra("pronum"))
        }

        val cart = screenOf("/user/cart/home")
        // The cart button opens the screen behind the cart route.
        detail.tap(R.id.pro_activity_product_detail_cart)
        assertEquals(cart, nextStarted()!!.component!!.className)
    }
}

/*
 * Tests the order confirmation, payment, payment-done, order list and tracking screens. Orders are
 * set up by server calls: cart lines through member/add_cart_goods and cart_list, direct orders
 * through order, payment through order/pay and shipping through server.ship. The screens are then
 * opened by route with the extras they read. The payment screen takes an OrderPayBean, and the
 * tests compare it whole, so total, order number, freight and the last field must all match. Goods
 * 13 costs 35.00 with 8.00 standard freight, giving 43.00 to pay.
 */
package com.obvotra.module_user

import android.app.Activity
import android.view.View
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.Spinner
import com.obvotra.AppTest
import com.obvotra.follow
import com.obvotra.module_user.bean.OrderPayBean
import com.obvotra.module_user.fragment.OrderListFragment
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.settle
import com.obvotra.texts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J31 to J35: confirm an order, pay it, payment done, my orders, tracking. */
@RunWith(RobolectricTestRunner::class)
class OrderTest : AppTest() {

    /**
     * Builds the payment screen's bean from an order's JSON: total, order number, freight and
     * ishit, in that order.
     */
    private fun payBean(o: JSONObject) = OrderPayBean(o.getDouble("numprice"), o.getString("orderno"), o.getDouble("freight"), o.getInt("ishit"))

    private fun payScreen(o: JSONObject) = route<Activity>("/user/order/pay") { withSerializable("data", payBean(o)) }

    /**
     * The logged-in member's balance as the server holds it.
     */
    private fun umoney() = call("member/userinfo").getJSONObject("data").getDouble("Umoney")

    /** A new member, logged in, with 50.00 sent by the seed member's store, one order paid and shipped, one unpaid. */
    private fun memberWithOrders() {
        val mobile = newMember()
        // Logs the seed member in with an empty token to get its own token, which the store
        // transfer below needs.
        val seedToken = call("login/check", "username" to SEED, "password" to "123456", tok = "").getJSONObject("data").getString("token")
        // The seed member's store sends 50.00 to the new member, enough for one 43.00 order.
        call("supplier/coupontouser", "username" to mobile, "amount" to "50", "remark" to "", "type" to "2", tok = seedToken)
        logIn(mobile, "654321")
        val shipped = order(13)
        // Pays the first order from the balance with the new member's pay password; the test then
        // expects ship to return null for it.
        call("order/pay", "orderno" to shipped.getString("orderno"), "LevIIPwd" to "654321", "type" to "1", "ordertype" to "outer")
        assertNull(server.ship(shipped.getString("orderno")))
        // A second order of goods 13 stays unpaid.
        order(13)
    }

    /**
     * Flattens every store's sub list of the cart into one list of cart lines.
     */
    private fun cartLines() = call("member/cart_list").getJSONObject("data").getJSONArray("data_list")
        .let { s -> (0 until s.length()).map { s.getJSONObject(it).getJSONArray("sub") }.flatMap { g -> (0 until g.length()).map { g.getJSONObject(it) } } }

    @Test
    fun confirmsACartOrder() {
        logIn(newMember(), "654321")
        addressId()
        call("member/add_cart_goods", "proid" to "13", "styleid" to "0", "pronum" to "1")
        // Takes the last cart line for goods 13 and passes its id to the confirmation screen in
        // the ids extra.
        val id = cartLines().last { it.getString("proid") == "13" }.getString("id")
        val affirm = route<Activity>("/user/affirm") { withString("ids", id) }
        until { affirm.text(R.id.user_activity_affirm_price) == "¥35.00" }
        assertTrue(affirm.text(R.id.user_activity_affirm_address_name).startsWith("收货人："))
        assertEquals(listOf("速溶咖啡", "30条", "¥35.00", "×1"), texts(affirm.row(R.id.user_activity_affirm_product, 0)))
        affirm.tap(R.id.user_activity_affirm_submit)
        val pay = nextStarted()!!
        // The order number is taken from the bean itself, since the server assigns it; the rest
        // must be a 43.0 total, 8.0 freight and 1.
        assertEquals(OrderPayBean(43.0, (pay.getSerializableExtra("data") as OrderPayBean).orderno, 8.0, 1), pay.getSerializableExtra("data"))
        assertTrue(affirm.isFinishing)
        // Submitting removes the ordered line from the cart.
        assertFalse(call("member/cart_list").toString().contains("\"id\":\"$id\""))
    }

    @Test
    fun confirmsATwoStoreCartWithTheRemarkOnBothStoresOrders() {
        logIn(newMember(), "654321")
        addressId()
        listOf("12", "17").forEach { call("member/add_cart_goods", "proid" to it, "styleid" to "0", "pronum" to "1") }
        // Passes every cart line's id joined by commas; goods 12 and 17 give 59.00 + 25.00, so
        // both price fields show ¥84.00.
        val affirm = route<Activity>("/user/affirm") { withString("ids", cartLines().joinToString(",") { it.getString("id") }) }
        until { affirm.text(R.id.user_activity_affirm_price) == "¥84.00" }
        assertEquals("¥84.00", affirm.text(R.id.user_activity_affirm_store_price))
        assertEquals(listOf("挂耳咖啡", "不锈钢筷子"), (0..1).map { texts(affirm.row(R.id.user_activity_affirm_product, it))[0] })
        affirm.type(R.id.user_activity_affirm_store_remarks, "工作日送")
        affirm.tap(R.id.user_activity_affirm_submit)
        val bean = nextStarted()!!.getSerializableExtra("data") as OrderPayBean
        // The remark typed once is stored for stores 3 and 4 under the one order number.
        assertEquals(mapOf(3 to "工作日送", 4 to "工作日送"), server.remarks(bean.orderno))
    }

    @Test
    fun buysNowWithAChosenAddressAndShipping() {
        logIn(newMember(), "654321")
        secondAddress("孙九")
        // Buy-now passes isCart false with proid, styleid and pronum instead of cart ids.
        val affirm = route<Activity>("/user/affirm") { withBoolean("isCart", false); withString("proid", "13"); withString("styleid", "0"); withString("pronum", "1") }
        until { affirm.text(R.id.user_activity_affirm_store_price) == "¥35.00" }
        affirm.tap(R.id.user_activity_affirm_address)
        val list = follow<Activity>()
        until { list.rows(R.id.user_address_list_rv) == 2 }
        // Tapping the second address row chooses it, and resultOf hands that choice back to the
        // confirmation screen.
        list.row(R.id.user_address_list_rv, 1).performClick()
        affirm.resultOf(list)
        assertEquals("收货人：孙九", affirm.text(R.id.user_activity_affirm_address_name))
        // The second shipping option makes the freight 15.00, so the total is 35 + 15 = 50.00.
        affirm.findViewById<Spinner>(R.id.user_activity_affirm_store_shipping).setSelection(1)
        affirm.tap(R.id.user_activity_affirm_submit)
        val bean = nextStarted()!!.getSerializableExtra("data") as OrderPayBean
        assertEquals(listOf(50.0, 15.0), listOf(bean.numprice, bean.freight))
    }

    @Test
    fun anOrderNeedsAnAddress() {
        logIn(newMember(), "654321")
        val affirm = route<Activity>("/user/affirm") { withBoolean("isCart", false); withString("proid", "6"); withString("styleid", "0"); withString("pronum", "1") }
        // With no address the screen shows a placeholder, and submit is refused without starting
        // the payment screen.
        until { affirm.text(R.id.user_activity_affirm_address_name) == "收货人：请添加收货地址" }
        assertEquals("请选择收货地址", affirm.toastOf(R.id.user_activity_affirm_submit))
        assertNull(nextStarted(300))
    }

    @Test
    fun paysWithTheBalanceAndThePayPassword() {
        logIn()
        val before = umoney()
        val pay = payScreen(order(13))
        // The pay password field is shown at first; tapping the balance toggle hides it, and the
        // second toggle shows it again.
        assertTrue(pay.findViewById<View>(R.id.user_activity_pay_pwd).isShown)
        pay.tap(R.id.user_activity_pay_balance)
        assertFalse(pay.findViewById<View>(R.id.user_activity_pay_pwd).isShown)
        pay.tap(R.id.user_activity_pay_balance_check)
        assertTrue(pay.findViewById<View>(R.id.user_activity_pay_pwd).isShown)
        assertEquals("43.0", pay.text(R.id.user_activity_pay_all))
        val toasts = ShadowToast.shownToastCount()
        pay.tap(R.id.user_activity_pay_ok)
        // Paying with an empty password shows nothing: the toast count stays the same.
        assertEquals(toasts, ShadowToast.shownToastCount())
        pay.type(R.id.user_activity_pay_pwd, "000000")
        assertEquals("支付密码错误", pay.toastOf(R.id.user_activity_pay_ok))
        pay.type(R.id.user_activity_pay_pwd, "123456")
        pay.tap(R.id.user_activity_pay_ok)
        assertEquals("PaySuccessActivity", nextScreen()!!.substringAfterLast('.'))
        assertTrue(pay.isFinishing)
        // A successful payment opens the payment-done screen, closes this one and takes 43.00 off
        // the balance.
        assertEquals(before - 43, umoney(), 0.001)
    }

    @Test
    fun handsOffToAlipayAndWechatWhichAnswerUnpaid() {
        logIn()
        val pay = payScreen(order(7))
        // For goods 7 the balance option is hidden, leaving only the outside payments.
        assertFalse(pay.findViewById<View>(R.id.user_activity_pay_balance_layout).isShown)
        pay.paysUnpaidByAlipayThenWechat(R.id.user_activity_pay_ok, R.id.user_activity_pay_wx)
    }

    @Test
    fun paymentDoneLeadsToTheOrders() {
        logIn()
        // Both buttons close the payment-done screen, but only the OK button also opens the order
        // list.
        route<Activity>("/user/order/pay/success").let { it.tap(R.id.user_activity_pay_back); assertTrue(it.isFinishing) }
        val done = route<Activity>("/user/order/pay/success")
        done.tap(R.id.user_activity_pay_ok)
        assertTrue(done.isFinishing)
        assertEquals("OrderListActivity", nextScreen()!!.substringAfterLast('.'))
    }

    private fun Activity.tab(title: String) {
        // settle gives the pager time to show the tab before orders() looks for the visible
        // fragment.
        findViewById<View>(R.id.user_activity_order_list_tabs).byText(title)!!.performClick()
        settle(100)
    }

    /** The order list of the tab shown. */
    private fun Activity.orders(): RecyclerView = (this as AppCompatActivity).supportFragmentManager.fragments
        .single { it is OrderListFragment && it.userVisibleHint }.view!!.findViewById(R.id.user_fragment_order_list_rv)

    @Test
    fun listsOrdersByTabAndCancelsPaysAndTracks() {
        memberWithOrders()
        val first = route<Activity>("/user/order/list") { withInt("index", 1) }
        assertEquals(listOf("全部", "待付款", "待发货", "待收货", "待评价"), texts(first.findViewById(R.id.user_activity_order_list_tabs)))
        // Index 1 opens the unpaid tab, where the one unpaid order takes three rows: store name
        // and status on top, buttons and order number on the bottom row.
        until { first.orders().adapter!!.itemCount == 3 }
        assertEquals(listOf("城市便利超市", "待付款"), texts(first.orders().row(0)))
        val bottom = first.orders().row(2)
        bottom.byText("去付款")!!.performClick()
        val pay = nextStarted()!!
        // Paying from the list passes isOuter false and a 43.00 and 8.00 bean built from the order
        // number in the bottom row, and it closes the list.
        assertFalse(pay.getBooleanExtra("isOuter", true))
        assertEquals(OrderPayBean(43.0, texts(bottom)[1], 8.0, 1), pay.getSerializableExtra("data"))
        assertTrue(first.isFinishing)

        val orders = route<Activity>("/user/order/list") { withInt("index", 1) }
        until { orders.orders().adapter!!.itemCount == 3 }
        // the pager drops the tab's view and makes it again: the tab still answers
        orders.tab("待评价")
        orders.tab("待付款")
        orders.orders().row(2).byText("取消订单")!!.performClick()
        // Cancelling the only unpaid order empties the tab and shows a toast.
        until { orders.orders().adapter!!.itemCount == 0 }
        assertTrue(ShadowToast.showedToast("订单已取消"))
        orders.tab("待收货")
        // The shipped order takes three rows in the to-receive tab; tracking it starts the trace
        // screen with the courier code SF and a waybill number beginning SF1.
        until { orders.orders().adapter!!.itemCount == 3 }
        orders.orders().row(2).byText("查看物流")!!.performClick()
        val trace = nextStarted()!!
        assertEquals("SF", trace.getStringExtra("com"))
        assertTrue(trace.getStringExtra("no")!!.startsWith("SF1"))
    }

    @Test
    fun tracksAShipment() {
        memberWithOrders()
        // Order list type 3 returns the shipped order, and its waybill number opens the trace
        // screen.
        val awbno = call("order/list", "orderlx" to "3", "page" to "1").getJSONArray("data").getJSONObject(0).getString("awbno")
        val trace = route<Activity>("/user/order/trace") { withString("com", "SF"); withString("no", awbno) }
        until { trace.rows(R.id.user_activity_order_trace_rv) == 3 }
        // The pick-up event with the waybill number is on top, and the payment note is last of the
        // three.
        assertEquals("顺丰速运已揽收，运单号：$awbno", texts(trace.row(R.id.user_activity_order_trace_rv, 0))[0])
        assertEquals("订单已付款，商家正在备货", texts(trace.row(R.id.user_activity_order_trace_rv, 2))[0])
        // Opened without a courier code, the trace screen closes itself at once.
        assertTrue(route<Activity>("/user/order/trace") { withString("no", awbno) }.isFinishing)
    }
}

/*
 * Tests the cart screen for a fresh member whose cart is filled through member/add_cart_goods and
 * read back through member/cart_list. The list shows a store header row followed by a goods row
 * for each store, so two goods from two stores give four rows, with the goods at positions 1 and
 * 3. The footer total follows the ticked goods rows and their amounts. A change of amount goes to
 * the server, and the total and the row then follow the server's answer.
 */
package com.obvotra.module_user

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.obvotra.AppTest
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.module_user.activity.AffirmOrderActivity
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.texts
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30: the cart, on its own screen (the cart tab shows the same fragment). */
@RunWith(RobolectricTestRunner::class)
class CartTest : AppTest() {

    /**
     * Adds num pieces of product proid, with style 0, to the logged-in member's cart.
     */
    private fun addToCart(proid: Int, num: Int) = call("member/add_cart_goods", "proid" to "$proid", "styleid" to "0", "pronum" to "$num")

    private fun cartIds() = call("member/cart_list").getJSONObject("data").getJSONArray("data_list").let { stores ->
        (0 until stores.length()).flatMap { s -> stores.getJSONObject(s).getJSONArray("sub").let { g -> (0 until g.length()).map { g.getJSONObject(it) } } }
    }.associate { it.getString("proname") to it.getString("id") + "x" + it.getInt("pronum") }

    private fun Activity.goods(position: Int) = row(R.id.user_cart_rv, position)

    /** A new member's cart on its own screen, holding one of the first goods and [num] of the second. */
    private fun cartOf(first: Int, second: Int, num: Int = 1): Activity {
        logIn(newMember(), "654321")
        addToCart(first, 1)
        addToCart(second, num)
        val cart = route<Activity>("/user/cart/home")
        // Four rows means that both goods have loaded, each under its own store header.
        until { cart.rows(R.id.user_cart_rv) == 4 }
        return cart
    }

    @Test
    fun listsSelectsChangesDeletesAndSettles() {
        val cart = cartOf(13, 6, 2)
        // Opened on its own, the screen shows a back button, and the footer count is 2 for two
        // lines even though they hold three pieces.
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.user_cart_back).visibility)
        assertEquals("2", cart.text(R.id.user_cart_num))
        // Rows 0 and 1 are the first store's header and its goods row: name, spec, price, minus,
        // amount and plus.
        assertEquals(listOf("城市便利超市", "速溶咖啡", "规格：30条", "¥35.00", "-", "1", "+"), (0..1).flatMap { texts(cart.goods(it)) })
        cart.goods(1).findViewById<CheckBox>(R.id.user_adapter_cart_check).performClick()
        // Worked total: the 35.00 line alone gives ¥35.00; select-all adds two of the other goods
        // at 89.00 each, for ¥213.00; one press of plus on row 3 makes it 35 + 3 × 89 = ¥302.00.
        assertEquals("¥35.00", cart.text(R.id.user_cart_price))
        cart.tap(R.id.user_cart_all)
        assertEquals("¥213.00", cart.text(R.id.user_cart_price))
        cart.goods(3).byText("+")!!.performClick()
        until { cart.text(R.id.user_cart_price) == "¥302.00" }
        val ids = cartIds()
        // The server now holds three pieces for that line.
        assertTrue(ids["每日坚果礼盒"]!!.endsWith("x3"))

        cart.goods(3).findViewById<View>(R.id.user_adapter_cart_del).performClick()
        until { cart.rows(R.id.user_cart_rv) == 2 }
        // Deleting the ticked line leaves two rows, the total shows ¥0.0 with nothing ticked, and
        // the count drops to 1.
        assertEquals(listOf("¥0.0", "1"), listOf(cart.text(R.id.user_cart_price), cart.text(R.id.user_cart_num)))
        assertEquals("请勾选要结算的商品", cart.toastOf(R.id.user_cart_ok))
        cart.goods(1).findViewById<CheckBox>(R.id.user_adapter_cart_check).performClick()
        cart.tap(R.id.user_cart_ok)
        val affirm = nextStarted()!!
        assertEquals(AffirmOrderActivity::class.java.name, affirm.component!!.className)
        // The confirm screen receives only the ticked line's cart id in its ids extra.
        assertEquals(ids["速溶咖啡"]!!.substringBefore('x'), affirm.getStringExtra("ids"))
        cart.tap(R.id.user_cart_back)
        assertTrue(cart.isFinishing)
    }

    @Test
    fun untickingOneRowAfterSelectAllSettlesTheOther() {
        val cart = cartOf(12, 17)
        cart.tap(R.id.user_cart_all)
        cart.goods(1).findViewById<CheckBox>(R.id.user_adapter_cart_check).performClick()
        // After select-all, unticking row 1 leaves only the 25.00 line ticked; plus then doubles
        // the total to ¥50.00 and keeps its box ticked, and settling passes only that line's id.
        assertEquals("¥25.00", cart.text(R.id.user_cart_price))
        assertTrue(cart.goods(3).findViewById<CheckBox>(R.id.user_adapter_cart_check).isChecked)
        cart.goods(3).byText("+")!!.performClick()
        until { cart.text(R.id.user_cart_price) == "¥50.00" }
        assertTrue(cart.goods(3).findViewById<CheckBox>(R.id.user_adapter_cart_check).isChecked)
        cart.tap(R.id.user_cart_ok)
        assertEquals(cartIds()["不锈钢筷子"]!!.substringBefore('x'), nextStarted()!!.getStringExtra("ids"))
    }

    @Test
    fun aReloadClearsTheTotalAndTheSelectAllTick() {
        val cart = cartOf(12, 17)
        listOf(1, 3).forEach { cart.goods(it).findViewById<CheckBox>(R.id.user_adapter_cart_check).performClick() }
        // Ticking both goods rows one by one gives 59 + 25 = ¥84.00 and also ticks select-all.
        assertEquals(listOf("¥84.00", "true"), listOf(cart.text(R.id.user_cart_price), "${cart.findViewById<CheckBox>(R.id.user_cart_all).isChecked}"))
        // A sticky CART event reloads the list, and the reload clears every tick, the total and
        // the select-all box.
        EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.CART))
        until { !cart.goods(1).findViewById<CheckBox>(R.id.user_adapter_cart_check).isChecked }
        assertEquals(listOf("¥0.0", "false"), listOf(cart.text(R.id.user_cart_price), "${cart.findViewById<CheckBox>(R.id.user_cart_all).isChecked}"))
    }

    @Test
    fun aRefusedAmountChangeShowsTheAmountKept() {
        logIn(newMember(), "654321")
        addToCart(8, 2)
        val cart = route<Activity>("/user/cart/home")
        until { cart.rows(R.id.user_cart_rv) == 2 }
        // Deletes the line on the server behind the screen's back, so the screen's next change of
        // amount is refused.
        call("member/del_goods", "cartid" to cartIds().getValue("黄油曲奇饼干").substringBefore('x'))
        cart.goods(1).byText("+")!!.performClick()
        // Index 4 of a goods row's texts is the amount: plus shows 3 at once, and after the
        // refusal the row returns to the 2 it had.
        assertEquals("3", texts(cart.goods(1))[4])
        until { texts(cart.goods(1))[4] == "2" }
    }
}

/*
 * Tests the Me tab fragment, which host places in an activity, for a logged-in member. It covers
 * the profile line and balances, the unpaid-orders badge, the screen and extras each menu entry
 * starts, the chat entry's need for loaded member data, and a logout that waits for confirmation.
 * The member data loads after the tab opens, so the tests wait for the name field to fill before
 * tapping entries that use it.
 */
package com.obvotra.module_user

import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.obvotra.AppTest
import com.obvotra.host
import com.obvotra.lib_common.constant.Constant
import com.obvotra.nextStarted
import com.obvotra.settle
import com.obvotra.texts
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J23: the Me tab. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest : AppTest() {

    @Test
    fun showsTheMembersDataAndAnUnpaidOrdersBadge() {
        val mobile = newMember()
        logIn(mobile, "654321")
        order(13)
        val me = host<Fragment>("/user/me").requireActivity()
        // The name line is "用户" plus the last four digits of the eleven-digit mobile, then two
        // spaces and the full mobile.
        until { me.text(R.id.user_me_name) == "用户${mobile.substring(7)}  $mobile" }
        assertEquals("普通会员", me.text(R.id.user_me_level))
        assertEquals(listOf("0.00", "0.00"), listOf(me.text(R.id.user_me_account_0_v), me.text(R.id.user_me_account_1_v)))
        // Badges are found by tag: one unpaid order gives the pay badge the count 1, while the
        // to-ship badge, with nothing to ship, is hidden.
        val badge = me.window.decorView.findViewWithTag<TextView>("user_pay")
        assertEquals("1", badge.text.toString())
        assertTrue(badge.isShown)
        assertFalse(me.window.decorView.findViewWithTag<View>("user_send").isShown)
    }

    @Test
    fun everyMenuEntryOpensItsScreen() {
        logIn()
        val me = host<Fragment>("/user/me").requireActivity()
        until { me.text(R.id.user_me_name).isNotEmpty() }
        val entries = mapOf(R.id.user_me_info to "UserInfoActivity", R.id.user_me_account_0 to "AccountActivity",
            R.id.user_me_account_1 to "AccountActivity", R.id.user_me_order_list to "OrderListActivity",
            R.id.user_me_order_list_pay to "OrderListActivity", R.id.user_me_order_list_send to "OrderListActivity",
            R.id.user_me_order_list_affirm to "OrderListActivity", R.id.user_me_order_list_ok to "OrderListActivity",
            R.id.user_me_address to "AddressListActivity", R.id.user_me_collect to "CollectActivity", R.id.user_me_qr to "QRCodeActivity",
            R.id.user_me_cash to "CashActivity", R.id.user_me_change to "ChangePwdActivity", R.id.user_me_up to "UpgradeActivity",
            R.id.user_me_store to "StoreHomeActivity", R.id.user_me_im to "MQConversationActivity")
        // mapOf keeps insertion order, so the sixteen started intents line up with the expected
        // screen names in the order the entries were tapped.
        val opened = entries.keys.map { me.tap(it); nextStarted()!! }
        assertEquals(entries.values.toList(), opened.map { it.component!!.shortClassName.substringAfterLast('.') })
        // Entries 1 and 2 open the account screen with accountType 1 and 2, and entries 3 to 7
        // open the order list with tab index 0 to 4.
        assertEquals(listOf(1, 2), opened.subList(1, 3).map { it.getIntExtra("accountType", 0) })
        assertEquals(listOf(0, 1, 2, 3, 4), opened.subList(3, 8).map { it.getIntExtra("index", 0) })
        // Entry 12, the password change, passes the member's mobile as id.
        assertEquals(SEED, opened[12].getStringExtra("id"))
        // The chat screen receives the member's name and mobile in its client info map.
        val chat = opened.last().getSerializableExtra(MQConversationActivity.EXTRA_CLIENT_INFO) as Map<*, *>
        assertEquals(listOf("小张", SEED), listOf(chat["name"], chat["tel"]))
    }

    @Test
    fun theChatEntryOpensNothingUntilTheMembersDataHasLoaded() {
        logIn()
        // Ends the server session behind the tab's back, so the member data never loads and the
        // name stays empty.
        call("shiro/user/member/loginout")
        val me = host<Fragment>("/user/me").requireActivity()
        assertEquals("", me.text(R.id.user_me_name))
        me.tap(R.id.user_me_im)
        // Without member data the chat entry starts nothing.
        assertNull(nextStarted(300))
    }

    @Test
    fun logsOutOnlyAfterConfirming() {
        logIn()
        val me = host<Fragment>("/user/me").requireActivity()
        until { me.text(R.id.user_me_name).isNotEmpty() }
        me.tap(R.id.user_me_exit)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(ask.window!!.decorView).contains("确定要退出登录吗？"))
        // Cancelling keeps the login flag; settle lets the dialog's click handling run before the
        // flag is checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(40)
        assertTrue(Constant.USER_IS_LOGIN)
        me.tap(R.id.user_me_exit)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(40)
        // Confirming clears the flag and the token and leads to the login screen.
        assertFalse(Constant.USER_IS_LOGIN)
        assertEquals("", token)
        assertEquals("UserLoginActivity", nextScreen()!!.substringAfterLast('.'))
    }
}

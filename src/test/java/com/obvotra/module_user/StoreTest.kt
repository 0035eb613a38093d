/*
 * Covers the merchant's store screens and paying a store under Robolectric, mostly logged in as
 * the seed member, who owns a store. Server state is read or set up directly with call and then
 * compared with what each screen shows, toasts or passes on in the intents it starts. nextStarted
 * takes those intents one per tap. The payment methods answer unpaid, so recharge checks only
 * their error toasts and which step leaves the screen.
 */
package com.obvotra.module_user

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import com.obvotra.AppTest
import com.obvotra.module_user.activity.CashActivity
import com.obvotra.nextStarted
import com.obvotra.route
import com.obvotra.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J38 to J42: the merchant's store home, send money, receive-money QR, recharge, and paying a store. */
@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTest() {

    @Test
    fun storeHomeShowsTheStoreAndOpensItsScreens() {
        logIn()
        // The name is fetched from the server first, so seeing it on the home screen proves the
        // screen's data has loaded.
        val name = call("supplier/supplierinfo").getJSONObject("data").getString("Name")
        val home = route<Activity>("/user/store/home")
        until { home.text(R.id.user_activity_store_home_name) == name }
        // The first account's balance is parsed from its text, to be matched later against the
        // money extra given to the recharge screen.
        val balance = home.text(R.id.user_activity_store_home_account_0_v).toDouble()
        val entries = listOf(R.id.user_activity_store_home_account_0, R.id.user_activity_store_home_account_1, R.id.user_activity_store_home_send,
            R.id.user_activity_store_home_recover, R.id.user_activity_store_home_recharge, R.id.user_activity_store_home_cash)
        // Each entry is tapped in turn and its intent taken at once, so opened holds six intents
        // in the same order as entries.
        val opened = entries.map { home.tap(it); nextStarted()!! }
        assertEquals(listOf("AccountActivity", "AccountActivity", "StoreSendActivity", "StoreRecoverActivity", "StoreRechargeActivity", "CashActivity"),
            opened.map { it.component!!.className.substringAfterLast('.') })
        // Both account entries open the same screen and differ only in accountType, 1 then 2; a
        // missing extra would read as 0.
        assertEquals(listOf(1, 2), opened.take(2).map { it.getIntExtra("accountType", 0) })
        assertEquals(listOf(1, 1, 1), listOf(opened[0], opened[1], opened[5]).map { it.getIntExtra("type", 0) })
        assertEquals(name, opened[3].getStringExtra("name"))
        // A balance text of 200.0, say, must arrive as 200.0 in the recharge intent, within 0.001;
        // -1.0 is what a missing extra would read as.
        assertEquals(balance, opened[4].getDoubleExtra("money", -1.0), 0.001)
    }

    @Test
    fun aMemberWithoutAStoreIsSentBack() {
        logIn(newMember(), "654321")
        val home = route<Activity>("/user/store/home")
        // Without a store the home screen closes itself; the toast is read directly because no tap
        // produced it.
        until { home.isFinishing }
        assertEquals("您还不是商家，请先申请入驻", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendsMoneyToAMember() {
        val to = newMember()
        logIn()
        val send = route<Activity>("/user/store/send")
        assertEquals("请输入会员手机号", send.toastOf(R.id.user_activity_store_send_ok))
        send.type(R.id.user_activity_store_send_name, to)
        // Empty, a lone dot and zero each give the same amount error before a valid amount is
        // entered.
        assertEquals("请输入正确的金额", send.toastOf(R.id.user_activity_store_send_ok))
        send.type(R.id.user_activity_store_send_num, ".")
        assertEquals("请输入正确的金额", send.toastOf(R.id.user_activity_store_send_ok))
        send.type(R.id.user_activity_store_send_num, "0")
        assertEquals("请输入正确的金额", send.toastOf(R.id.user_activity_store_send_ok))
        send.type(R.id.user_activity_store_send_num, "5")
        send.type(R.id.user_activity_store_send_remark, "奖励")
        assertEquals("发款成功", send.toastOf(R.id.user_activity_store_send_ok))
        assertTrue(send.isFinishing)
        // The recipient's balance is read with its own token, got by logging it in on the server;
        // the check expects exactly the 5 sent.
        val tok = call("login/check", "username" to to, "password" to "654321", tok = "").getJSONObject("data").getString("token")
        assertEquals(5.0, call("member/userinfo", tok = tok).getJSONObject("data").getDouble("Umoney"), 0.001)
    }

    @Test
    fun showsTheReceiveMoneyQrCodeOfTheStore() {
        logIn()
        // The store name arrives as an extra, and with no amount the QR payload ends in num=0.00.
        val recover = route<Activity>("/user/store/recover") { withString("name", "优选生活馆") }
        val qr = recover.findViewById<ImageView>(R.id.user_activity_store_recover_img)
        // qrText throws until the image holds a bitmap that decodes, so the wait retries it until
        // it succeeds.
        until { runCatching { qrText(qr) }.isSuccess }
        assertEquals("youjuquan://act=pay2store;name=优选生活馆;num=0.00", qrText(qr))
    }

    @Test
    fun rechargesThroughAlipayOrWechatWhichAnswerUnpaid() {
        logIn()
        val recharge = route<Activity>("/user/store/recharge") { withDouble("money", 12.5) }
        assertEquals("12.5", recharge.text(R.id.user_activity_store_recharge_balance))
        assertEquals("请输入充值金额", recharge.toastOf(R.id.user_activity_store_recharge_ok))
        recharge.type(R.id.user_activity_store_recharge_num, "100")
        // Alipay answers unpaid and keeps the screen open; WeChat then reports it is not installed
        // and the screen finishes.
        recharge.paysUnpaidByAlipayThenWechat(R.id.user_activity_store_recharge_ok, R.id.user_activity_store_recharge_pay_wx)
    }

    @Test
    fun withdrawsFromTheStoreAndListsItsStatement() {
        logIn()
        val cash = route<CashActivity>("/user/cash") { withInt("type", 1) }
        // For type 1 the balance is awaited by its ¥ prefix, and the hint stays empty.
        until { cash.text(R.id.user_activity_cash_balance).startsWith("¥") }
        assertEquals("", cash.text(R.id.user_activity_cash_hint))
        listOf(R.id.user_activity_cash_bank_name to "建设银行", R.id.user_activity_cash_bank_branch to "金水支行", R.id.user_activity_cash_bank_account to "张三",
            R.id.user_activity_cash_bank_no to "6227000000000000", R.id.user_activity_cash_num to "1", R.id.user_activity_cash_pwd to "123456")
            .forEach { cash.type(it.first, it.second) }
        assertEquals("提现申请已提交", cash.toastOf(R.id.user_activity_cash_ok))
        // The first row of the store's account type 2 shows the withdrawal of 1 as an expense,
        // formatted -1.00; the third text is not checked.
        val account = route<Activity>("/user/account") { withInt("type", 1); withInt("accountType", 2) }
        until { account.rows(R.id.user_activity_account_rv) > 0 }
        val first = texts(account.row(R.id.user_activity_account_rv, 0))
        assertEquals(listOf("支出", "提现到建设银行", "-1.00"), listOf(first[0], first[1], first[3]))
    }

    @Test
    fun paysAScannedStoreFromTheBalance() {
        logIn()
        // Opened as after a scan with a name and a fixed amount, so the amount field is disabled.
        val pay = route<Activity>("/user/pay/store") { withString("name", "衣尚服饰"); withString("num", "12.50") }
        assertEquals("衣尚服饰", pay.text(R.id.user_activity_pay_store_name))
        assertFalse(pay.findViewById<EditText>(R.id.user_activity_pay_store_num).isEnabled)
        assertEquals("请输入支付密码", pay.toastOf(R.id.user_activity_pay_store_ok))
        pay.type(R.id.user_activity_pay_store_pwd, "123456")
        assertEquals("付款成功", pay.toastOf(R.id.user_activity_pay_store_ok))
        assertTrue(pay.isFinishing)
    }

    @Test
    fun payingAStoreNeedsItsNameAndAPositiveAmount() {
        logIn()
        val blank = route<Activity>("/user/pay/store")
        // Without a store name the pay button shows nothing: the toast count is the same before
        // and after the tap.
        val shown = ShadowToast.shownToastCount()
        blank.tap(R.id.user_activity_pay_store_ok)
        assertEquals(shown, ShadowToast.shownToastCount())
        val pay = route<Activity>("/user/pay/store") { withString("name", "衣尚服饰"); withString("num", "0") }
        // An amount of 0 leaves the field editable, so the payer must type an amount.
        assertTrue(pay.findViewById<EditText>(R.id.user_activity_pay_store_num).isEnabled)
        for (amount in listOf("", "abc", "0")) {
            pay.type(R.id.user_activity_pay_store_num, amount)
            // The amount is the assertion message, naming which of empty, non-numeric or zero
            // failed.
            assertEquals(amount, "请输入正确的金额", pay.toastOf(R.id.user_activity_pay_store_ok))
        }
    }
}

/*
 * Tests the profile, account statement, withdrawal, favourites and invite QR screens against the
 * test server. Each test checks both what a screen shows and, through direct server calls such as
 * member/userinfo, what the server kept. The screens load their data after opening, so each test
 * waits for a known value before acting. Validation order is checked by filling fields one at a
 * time and reading the toast that each submit gives.
 */
package com.obvotra.module_user

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.obvotra.AppTest
import com.obvotra.host
import com.obvotra.module_user.activity.CashActivity
import com.obvotra.module_user.activity.UserInfoActivity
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
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** J24 to J28: profile, account statement, withdraw, favourites, invite QR code. */
@RunWith(RobolectricTestRunner::class)
class MemberScreensTest : AppTest() {

    /**
     * The logged-in member's profile as the server holds it.
     */
    private fun userInfo() = call("member/userinfo").getJSONObject("data")

    @Test
    fun editsTheProfileWithANewPicture() {
        val mobile = newMember()
        logIn(mobile, "654321")
        val info = route<UserInfoActivity>("/user/info")
        // A new member's nickname starts as "用户" plus the last four digits of the mobile.
        until { info.text(R.id.user_activity_info_nick) == "用户" + mobile.substring(7) }
        assertEquals(mobile, info.text(R.id.user_activity_info_mobile))
        info.tap(R.id.user_activity_info_img)
        // The picture tap starts an ACTION_GET_CONTENT picker, and the test answers it itself with
        // a four-byte cache file through Robolectric's receiveResult.
        val picker = nextStarted()!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val picture = File(info.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        info.type(R.id.user_activity_info_nick, "小李")
        info.type(R.id.user_activity_info_card, "410101199001011234")
        info.tap(R.id.user_activity_info_city)
        // Confirming the region picker unchanged fills province, city and county with its first
        // entries.
        confirm()
        assertEquals(listOf("北京市", "市辖区", "东城区"), listOf(R.id.user_activity_info_province, R.id.user_activity_info_city,
            R.id.user_activity_info_county).map { info.text(it) })
        info.type(R.id.user_activity_info_address, "长安街1号")
        assertEquals("保存成功", info.toastOf(R.id.user_activity_info_ok))
        assertTrue(info.isFinishing)
        val saved = userInfo()
        assertEquals(listOf("小李", "东城区", "长安街1号"), listOf("Nickname", "County", "Address").map { saved.getString(it) })
        // The saved avatar URL must serve exactly the chosen file's bytes, which checks the upload
        // end to end.
        assertTrue(URL(saved.getString("AvatarUrl")).readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun profileAsksForEachRequiredField() {
        logIn(newMember(), "654321")
        val info = route<UserInfoActivity>("/user/info")
        until { info.text(R.id.user_activity_info_nick).isNotEmpty() }
        // The nickname comes prefilled, so it is cleared to reach its own check; the order is
        // nickname, ID card number, then province.
        info.type(R.id.user_activity_info_nick, "")
        assertEquals("请输入昵称", info.toastOf(R.id.user_activity_info_ok))
        info.type(R.id.user_activity_info_nick, "小李")
        assertEquals("请输入身份证号码", info.toastOf(R.id.user_activity_info_ok))
        info.type(R.id.user_activity_info_card, "410101199001011234")
        assertEquals("请选择所在省份", info.toastOf(R.id.user_activity_info_ok))
        assertFalse(info.isFinishing)
    }

    @Test
    fun listsTheAccountStatement() {
        logIn()
        // The seed member pays 1.5 to a merchant through member/coupontosupplier, which puts a new
        // line on the statement.
        call("member/coupontosupplier", "name" to "衣尚服饰", "amount" to "1.5", "password" to "123456", "type" to "2")
        val account = route<Activity>("/user/account") { withInt("accountType", 1) }
        until { texts(account.row(R.id.user_activity_account_rv, 0)).size == 5 }
        val first = texts(account.row(R.id.user_activity_account_rv, 0))
        // The new line comes first with five texts: index 0 is the kind, index 1 the description
        // and index 3 the signed amount, -1.50.
        assertEquals(listOf("支出", "向商家衣尚服饰付款", "-1.50"), listOf(first[0], first[1], first[3]))
    }

    @Test
    fun withdrawsTheCommissionAndTheMeTabShowsWhatIsLeft() {
        logIn()
        val me = host<Fragment>("/user/me").requireActivity()
        until { me.text(R.id.user_me_account_1_v).isNotEmpty() }
        // Reads the commission figure that the Me tab shows, for example 120.00, so the test holds
        // whatever the seed member has.
        val pv = me.text(R.id.user_me_account_1_v).toDouble()
        val cash = route<CashActivity>("/user/cash")
        // The fee hint shows that the screen has loaded; the balance then matches the Me tab
        // figure with a currency sign and two decimals.
        until { cash.text(R.id.user_activity_cash_hint) == "提现手续费比例:5%" }
        assertEquals("¥%.2f".format(pv), cash.text(R.id.user_activity_cash_balance))
        val form = listOf(R.id.user_activity_cash_bank_name to "工商银行", R.id.user_activity_cash_bank_branch to "花园路支行",
            R.id.user_activity_cash_bank_account to "张三", R.id.user_activity_cash_bank_no to "6222020000000000",
            R.id.user_activity_cash_num to "10", R.id.user_activity_cash_pwd to "123456")
        form.forEach { cash.type(it.first, it.second) }
        assertEquals("提现申请已提交", cash.toastOf(R.id.user_activity_cash_ok))
        assertTrue(cash.isFinishing)
        // After a withdrawal of 10 the Me tab shows the figure less 10, so 120.00 becomes 110.00.
        until { me.text(R.id.user_me_account_1_v) == "%.2f".format(pv - 10) }
    }

    @Test
    fun withdrawAsksForEachFieldAndStaysOnARefusal() {
        logIn()
        val cash = route<CashActivity>("/user/cash")
        val hints = listOf(R.id.user_activity_cash_bank_name to "请输入开户银行", R.id.user_activity_cash_bank_branch to "请输入开户支行",
            R.id.user_activity_cash_bank_account to "请输入开户人姓名", R.id.user_activity_cash_bank_no to "请输入银行卡号",
            R.id.user_activity_cash_num to "请输入提现金额", R.id.user_activity_cash_pwd to "请输入支付密码")
        // Empties every field first, so the walk below meets each hint in turn whatever the screen
        // filled in.
        hints.forEach { cash.type(it.first, "") }
        for ((id, hint) in hints) {
            assertEquals(hint, cash.toastOf(R.id.user_activity_cash_ok))
            cash.type(id, "1")
        }
        // Every field now holds "1", and the last refusal is of the pay password; the screen stays
        // open.
        assertEquals("支付密码错误", cash.toastOf(R.id.user_activity_cash_ok))
        assertFalse(cash.isFinishing)
    }

    @Test
    fun listsAndRemovesFavourites() {
        logIn(newMember(), "654321")
        // Adds goods 6 and 11 as favourites; the list shows the one added later first.
        listOf("6", "11").forEach { call("goods/addcollect", "collectId" to it, "collectType" to "1") }
        val collect = route<Activity>("/user/collect")
        until { collect.rows(R.id.user_collect_rv) == 2 }
        assertEquals(listOf("安溪铁观音茶叶", "¥128.00", "删除"), texts(collect.row(R.id.user_collect_rv, 0)))
        collect.row(R.id.user_collect_rv, 0).byText("删除")!!.performClick()
        until { collect.rows(R.id.user_collect_rv) == 1 }
        assertEquals("每日坚果礼盒", texts(collect.row(R.id.user_collect_rv, 0))[0])
        collect.row(R.id.user_collect_rv, 0).byText("删除")!!.performClick()
        until { collect.rows(R.id.user_collect_rv) == 0 }
        // Removing the last favourite empties the list and shows a toast saying there are no more.
        assertEquals("没有更多收藏了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showsTheInviteCodeAndCopiesItsLink() {
        logIn()
        val qr = route<Activity>("/user/qrcode")
        // runCatching turns a failed QR decode into another try of the wait, which ends only when
        // the code text and a decodable image are both present.
        until { qr.text(R.id.user_activity_qrcode_code) == "YQ10001" && runCatching { qrText(qr.findViewById(R.id.user_activity_qrcode_qr)) }.isSuccess }
        // The QR image holds the invite link, built from the server address and the code, and
        // copying puts the same link on the clipboard.
        assertEquals(server.url() + "/invite?code=YQ10001", qrText(qr.findViewById(R.id.user_activity_qrcode_qr)))
        assertEquals("已复制到剪贴板", qr.toastOf(R.id.user_activity_qrcode_copy))
        val clip = (qr.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals(server.url() + "/invite?code=YQ10001", clip)
    }
}

/*
 * Drives the user-centre screens under Robolectric: each test opens a screen by its route path,
 * fills it through the UserSteps helpers, and checks the toasts, list rows or started intents that
 * come back. Most tests log in first, as the seed member or as a member freshly registered on the
 * server with password 654321. The centre-button and contact tests run without a login. until
 * keeps running the main looper for up to 10 s, so server answers arrive before any check.
 */
package com.obvotra.module_user

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import com.obvotra.AppTest
import com.obvotra.follow
import com.obvotra.module_product.activity.ProductListActivity
import com.obvotra.nextStarted
import com.obvotra.pull
import com.obvotra.route
import com.obvotra.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J36 feedback, J37 member upgrade, J43 contact us; the user centre reached by route. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest : AppTest() {

    @Test
    fun leavesFeedbackAndListsIt() {
        logIn(newMember(), "654321")
        val list = route<Activity>("/user/message")
        (list.row(R.id.user_activity_message_rv, 0).byText("在线留言")!!.parent as View).performClick()
        val add = follow<Activity>()
        val types = add.findViewById<Spinner>(R.id.user_activity_message_add_type)
        // The type spinner fills after the screen opens; the test waits for all four entries
        // because selecting index 0 below needs them.
        until { types.adapter?.count == 4 }
        // Validation reports an empty title before an empty content, so each field is filled only
        // after its own error has been seen.
        assertEquals("请输入标题", add.toastOf(R.id.user_activity_message_add_submit))
        add.type(R.id.user_activity_message_add_title, "夜间模式")
        assertEquals("请输入内容", add.toastOf(R.id.user_activity_message_add_submit))
        add.type(R.id.user_activity_message_add_content, "希望增加夜间模式")
        types.setSelection(0)
        assertEquals("留言成功", add.toastOf(R.id.user_activity_message_add_submit))
        assertTrue(add.isFinishing)
        val again = route<Activity>("/user/message")
        // Reopening the list shows the saved message; the first row's first three texts are its
        // title, the type at index 0 and the labelled content.
        until { again.rows(R.id.user_activity_message_rv) == 2 }
        assertEquals(listOf("夜间模式", "功能建议", "留言内容：希望增加夜间模式"), texts(again.row(R.id.user_activity_message_rv, 0)).take(3))
    }

    @Test
    fun aRefreshThatFailsStopsTheSpinner() {
        logIn(newMember(), "654321")
        val list = route<Activity>("/user/message")
        // Logging out on the server after the list has opened makes the refresh request fail, and
        // the spinner must still stop.
        call("shiro/user/member/loginout")
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.user_activity_message_refresh)
        assertEquals("请先登录", toastOf { refresh.pull() })
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun upgradesThroughWechatOrAlipayWhichAnswerUnpaid() {
        logIn()
        val up = route<Activity>("/user/upgrade")
        until { up.text(R.id.user_activity_upgrade_balance) == "¥200.0" }
        assertTrue(up.findViewById<RadioButton>(R.id.user_activity_upgrade_pay_wx).isChecked)
        // WeChat is preselected and reports that it is not installed; Alipay then answers status
        // 4000, and its memo follows the failure prefix in the toast.
        assertEquals("请先安装微信", up.toastOf(R.id.user_activity_upgrade_ok))
        up.tap(R.id.user_activity_upgrade_pay_ali)
        assertEquals("支付失败支付宝支付在此不可用", up.toastOf(R.id.user_activity_upgrade_ok))
    }

    @Test
    fun theCentreButtonOpensTheProductList() {
        val centre = route<Activity>("/user/center/b")
        // No login is needed here; the button is found by its text anywhere in the window.
        centre.window.decorView.byText("前往")!!.performClick()
        val list = follow<ProductListActivity>()
        until { list.findViewById<RecyclerView>(com.obvotra.module_product.R.id.pro_activity_product_list_rv).adapter!!.itemCount > 0 }
    }

    @Test
    fun showsTheContactAndDialsIt() {
        val about = route<Activity>("/about/home")
        until { about.text(R.id.user_activity_about_name) == "客服中心" }
        assertEquals(listOf("0371-66668888", "400-800-8888", "河南省郑州市金水区花园路88号"),
            listOf(R.id.user_activity_about_mobile_0, R.id.user_activity_about_mobile_1, R.id.user_activity_about_address).map { about.text(it) })
        about.tap(R.id.user_activity_about_mobile_1)
        val dial = nextStarted()!!
        // Tapping the second number starts a dial intent rather than a call, with that number as a
        // tel: URI.
        assertEquals(Intent.ACTION_DIAL to "tel:400-800-8888", dial.action to dial.dataString)
    }
}

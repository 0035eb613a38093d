/*
 * Drives the account screens through Robolectric against the test server that AppTest provides:
 * login, registration, forgotten-password reset and password change. Each test opens a screen by
 * route, or by following the intent that a tap started, and fills fields with type. It reads each
 * validation or server answer as the toast that toastOf returns for a tap. Success is proven
 * twice: the screen must finish, and a later logIn with the new password must work, so a flow that
 * only shows the right toast without changing the account still fails. Registration, reset and
 * change read the SMS code the server issued for the mobile through server.code.
 */
package com.obvotra.module_user

import android.app.Activity
import android.widget.RadioButton
import com.obvotra.AppTest
import com.obvotra.follow
import com.obvotra.nextStarted
import com.obvotra.lib_common.activity.H5Activity
import com.obvotra.lib_common.constant.Constant
import com.obvotra.module_user.activity.ChangePwdActivity
import com.obvotra.module_user.activity.ForgetPwdActivity
import com.obvotra.module_user.activity.UserRegisterActivity
import com.obvotra.route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19 to J22: log in, register, reset a forgotten password, change the passwords. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowsTest : AppTest() {

    @Test
    fun logsInAndKeepsTheToken() {
        val login = route<Activity>("/user/login")
        login.type(R.id.user_login_name, SEED)
        login.type(R.id.user_login_pwd, "123456")
        assertEquals("登录成功", login.toastOf(R.id.user_login_ok))
        assertTrue(login.isFinishing)
        assertTrue(Constant.USER_IS_LOGIN)
        // After a successful login the test expects the shared login flag in Constant to be set
        // and the stored token to be 32 characters long.
        assertEquals(32, token.length)
    }

    @Test
    fun loginChecksItsInputAndShowsTheServersRefusal() {
        val login = route<Activity>("/user/login")
        assertEquals("请输入用户名", login.toastOf(R.id.user_login_ok))
        // The name is padded with spaces, yet the next toast asks for the password rather than the
        // name, so the screen accepts the padded value as a filled name.
        login.type(R.id.user_login_name, "  $SEED ")
        assertEquals("请输入密码", login.toastOf(R.id.user_login_ok))
        login.type(R.id.user_login_pwd, "000000")
        // With both fields filled the refusal comes from the server, and the assertion below
        // checks that it neither closes the screen nor sets the login flag.
        assertEquals("用户名或密码错误", login.toastOf(R.id.user_login_ok))
        assertFalse(login.isFinishing || Constant.USER_IS_LOGIN)
    }

    @Test
    fun registersWithAnSmsCodeAfterReadingTheAgreement() {
        val login = route<Activity>("/user/login")
        login.tap(R.id.user_login_register)
        val reg = follow<UserRegisterActivity>()
        reg.tap(R.id.user_activity_register_info)
        // Tapping the agreement link starts H5Activity; the test checks only the intent's class
        // and that its url extra carries the agreement's title, without opening the page.
        val agreement = nextStarted()!!
        assertEquals(H5Activity::class.java.name, agreement.component!!.className)
        assertTrue(agreement.getStringExtra("url")!!.contains("用户注册协议"))

        val mobile = freshMobile()
        reg.type(R.id.user_activity_register_mobile, mobile)
        assertEquals("验证码已发送", reg.toastOf(R.id.user_activity_register_get))
        // Once a code has been sent the get-code button is disabled, unlike the refused send in
        // the next test, which leaves it enabled.
        assertFalse(reg.findViewById<android.view.View>(R.id.user_activity_register_get).isEnabled)
        reg.type(R.id.user_activity_register_name, "王五")
        listOf(R.id.user_activity_register_pwd_login_0, R.id.user_activity_register_pwd_login_1).forEach { reg.type(it, "111111") }
        listOf(R.id.user_activity_register_pwd_pay_0, R.id.user_activity_register_pwd_pay_1).forEach { reg.type(it, "222222") }
        reg.type(R.id.user_activity_register_code, server.code(mobile))
        // The agreement box is ticked last, although the next test shows that the screen checks it
        // before any field.
        reg.tap(R.id.user_activity_register_check)
        assertEquals("注册成功", reg.toastOf(R.id.user_activity_register_ok))
        assertTrue(reg.isFinishing)
        // Logging in with the new mobile and login password proves that the account now exists on
        // the server.
        logIn(mobile, "111111")
    }

    @Test
    fun registerAsksForTheAgreementEachFieldAndAValidCode() {
        val reg = route<UserRegisterActivity>("/user/register")
        assertEquals("请输入手机号", reg.toastOf(R.id.user_activity_register_get))
        // With everything empty, get-code asks for the mobile while submit asks for the agreement
        // first, so the agreement is checked before any field.
        assertEquals("请先同意协议", reg.toastOf(R.id.user_activity_register_ok))
        reg.tap(R.id.user_activity_register_check)
        val fields = listOf(R.id.user_activity_register_mobile to "请输入手机号", R.id.user_activity_register_name to "请输入真实姓名",
            R.id.user_activity_register_pwd_login_0 to "请输入登录密码", R.id.user_activity_register_pwd_login_1 to "请再次输入登录密码",
            R.id.user_activity_register_pwd_pay_0 to "请输入支付密码", R.id.user_activity_register_pwd_pay_1 to "请再次输入支付密码",
            R.id.user_activity_register_code to "请输入验证码")
        // Walks the fields in the order the screen validates them: each submit must name the next
        // empty field, which is then filled with a fresh mobile for the mobile field and "1" for
        // every other, so the last submit reaches the code check.
        for ((id, hint) in fields) {
            assertEquals(hint, reg.toastOf(R.id.user_activity_register_ok))
            reg.type(id, if (id == R.id.user_activity_register_mobile) freshMobile() else "1")
        }
        // The code "1" was never issued, so with every field filled the server still refuses the
        // code.
        assertEquals("验证码错误", reg.toastOf(R.id.user_activity_register_ok))
        reg.type(R.id.user_activity_register_mobile, SEED)
        // The seed member's mobile is already registered; that refusal leaves the get-code button
        // enabled and the screen open.
        assertEquals("该手机号已注册", reg.toastOf(R.id.user_activity_register_get))
        assertTrue(reg.findViewById<android.view.View>(R.id.user_activity_register_get).isEnabled)
        assertFalse(reg.isFinishing)
    }

    @Test
    fun resetsAForgottenPassword() {
        val mobile = newMember()
        val login = route<Activity>("/user/login")
        login.tap(R.id.user_login_forget)
        val forget = follow<ForgetPwdActivity>()
        assertEquals("请输入手机号", forget.toastOf(R.id.user_activity_forget_get))
        assertEquals("请输入手机号", forget.toastOf(R.id.user_activity_forget_ok))
        forget.type(R.id.user_activity_forget_mobile, mobile)
        forget.tap(R.id.user_activity_forget_get)
        // The tap's toast is not read here; instead the test waits until the server has recorded a
        // code for the mobile and the button has been disabled.
        until { server.lastSmsCode(mobile) != null && !forget.findViewById<android.view.View>(R.id.user_activity_forget_get).isEnabled }
        // Submit validates mobile, code and new password in that order, each check reached only by
        // filling the one before.
        assertEquals("请输入验证码", forget.toastOf(R.id.user_activity_forget_ok))
        forget.type(R.id.user_activity_forget_code, server.code(mobile))
        assertEquals("请输入新密码", forget.toastOf(R.id.user_activity_forget_ok))
        forget.type(R.id.user_activity_forget_pwd, "777777")
        assertEquals("密码已重置，请重新登录", forget.toastOf(R.id.user_activity_forget_ok))
        assertTrue(forget.isFinishing)
        logIn(mobile, "777777")
    }

    /** A new member, logged in, on the password screen that the Me tab opens with the mobile. */
    private fun changeScreen(): Pair<String, ChangePwdActivity> {
        val mobile = newMember()
        logIn(mobile, "654321")
        // Passes the mobile as the id extra, the same extra that MeTabTest sees the Me tab's
        // change entry set.
        return mobile to route("/user/pwd/change") { withString("id", mobile) }
    }

    @Test
    fun changesTheLoginPasswordWithTheOldOneAndACode() {
        val (mobile, change) = changeScreen()
        // The screen shows the id it was opened with, and the login-password option is selected by
        // default.
        assertEquals(mobile, change.text(R.id.user_activity_change_name))
        assertTrue(change.findViewById<RadioButton>(R.id.user_activity_change_type_0).isChecked)
        // With the old password still empty, submit names the code first.
        assertEquals("请输入验证码", change.toastOf(R.id.user_activity_change_ok))
        change.type(R.id.user_activity_change_pwd_0, "654321")
        assertEquals("验证码已发送", change.toastOf(R.id.user_activity_change_get))
        change.type(R.id.user_activity_change_code, server.code(mobile))
        change.type(R.id.user_activity_change_pwd_1, "888888")
        change.type(R.id.user_activity_change_pwd_2, "888888")
        assertEquals("修改成功", change.toastOf(R.id.user_activity_change_ok))
        assertTrue(change.isFinishing)
        logIn(mobile, "888888")
    }

    @Test
    fun changingThePayPasswordRefusesAWrongOldOne() {
        val (mobile, change) = changeScreen()
        change.tap(R.id.user_activity_change_type_1)
        // The old pay password is wrong on purpose, yet the code is still sent, so the old
        // password is checked only at submit.
        change.type(R.id.user_activity_change_pwd_0, "654321x")
        change.tap(R.id.user_activity_change_get)
        until { server.lastSmsCode(mobile) != null }
        change.type(R.id.user_activity_change_code, server.code(mobile))
        change.type(R.id.user_activity_change_pwd_1, "1")
        change.type(R.id.user_activity_change_pwd_2, "1")
        // Everything else is valid, so this refusal can only come from the wrong old password, and
        // the screen stays open.
        assertEquals("原支付密码错误", change.toastOf(R.id.user_activity_change_ok))
        assertFalse(change.isFinishing)
    }
}

/*
 * Checks, while logged out, which user-module routes lead to the login screen and which open
 * directly. After each navigation the test reads the simple class name of the next started screen.
 * The path is the assertion message, so a failure names the route.
 */
package com.obvotra.module_user

import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.AppTest
import com.obvotra.lib_common.inter.RouterPath
import com.obvotra.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logged out, the user screens that need a member lead to the login screen, and the others open. */
@RunWith(RobolectricTestRunner::class)
class LoginGateTest : AppTest() {

    @Test
    fun everyPathThatNeedsAMemberLeadsToLogin() {
        // Twenty RouterPath routes that need a logged-in member.
        val gated = with(RouterPath) {
            listOf(USER_UPGRADE, USER_PAY_STORE, USER_ADDRESS_ADD, USER_MESSAGE_ADD, USER_COLLECT, USER_MESSAGE, USER_CASH, USER_INFO,
                USER_ORDER_PAY, USER_ORDER_LIST, USER_STORE_HOME, USER_STORE_SEND, USER_CART_HOME, USER_STORE_RECOVER, USER_ADDRESS_EDIT,
                USER_ADDRESS_LIST, USER_STORE_RECHARGE, USER_AFFIRM, USER_ACCOUNT, USER_QRCODE)
        }
        for (path in gated) {
            ARouter.getInstance().build(path).navigation()
            assertEquals(path, "UserLoginActivity", nextScreen()?.substringAfterLast('.'))
        }
        // Once all twenty have been tried nothing more is started, so each gated path opened only
        // the login screen.
        assertNull(nextStarted(300))
    }

    @Test
    fun theOtherUserPathsOpen() {
        // Registration, password reset, password change, tracking, payment-done and about open
        // even when logged out.
        val open = listOf("/user/register" to "UserRegisterActivity", "/forget/pwd" to "ForgetPwdActivity", "/user/pwd/change" to "ChangePwdActivity",
            "/user/order/trace" to "OrderTraceActivity", "/user/order/pay/success" to "PaySuccessActivity", "/about/home" to "AboutActivity")
        for ((path, screen) in open) {
            ARouter.getInstance().build(path).navigation()
            assertEquals(path, screen, nextScreen()?.substringAfterLast('.'))
        }
    }
}

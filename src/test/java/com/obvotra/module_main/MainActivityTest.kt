/*
 * Drives the main page's bottom navigation under Robolectric. It checks the five tabs and the
 * fragments behind them, the login gate on the cart tab, the page after a recreate, and the
 * double-back exit. Each test builds MainActivity through setup and then settles, so the tab
 * fragments' first requests can answer before anything is checked.
 */
package com.obvotra.module_main

import android.support.design.widget.BottomNavigationView
import com.obvotra.AppTest
import com.obvotra.lib_common.constant.Constant
import com.obvotra.module_user.activity.UserLoginActivity
import com.obvotra.nextStarted
import com.obvotra.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    @Test
    fun fiveTabsFromTheirRoutesTheCartAndMeOnlyForAMember() {
        val main = open()
        val nav = main.findViewById<BottomNavigationView>(R.id.main_main_bot)
        // Titles are read by menu position 0 to 4, so the menu order must stay home, category,
        // store, cart, me, matching the order of main.fragments.
        assertEquals(listOf("首页", "分类", "门店", "购物车", "我的"), (0 until 5).map { nav.menu.getItem(it).title.toString() })
        assertEquals(
            listOf("HomeFragment", "ClassifyFragment", "StoreHomeFragment", "CartFragment", "MeFragment"),
            main.fragments.map { it.javaClass.simpleName })
        assertTrue(main.fragments[0].isVisible)

        nav.selectedItemId = R.id.main_navigation_dashboard
        settle(300)
        assertTrue(main.fragments[1].isVisible)
        assertFalse(main.fragments[0].isVisible)

        // While logged out, choosing the cart opens the login screen instead. The selection stays
        // on the category tab and the cart fragment is never added.
        nav.selectedItemId = R.id.main_navigation_notifications
        assertEquals(UserLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(R.id.main_navigation_dashboard, nav.selectedItemId)
        assertFalse(main.fragments[3].isAdded)

        // With the login flag set, the Me tab shows and the category tab hides, so only the
        // selected tab's fragment is visible.
        Constant.USER_IS_LOGIN = true
        nav.selectedItemId = R.id.main_navigation_person
        settle(300)
        assertTrue(main.fragments[4].isVisible)
        assertFalse(main.fragments[1].isVisible)
    }

    @Test
    fun aRecreatedPageShowsOneTabAndItsTabsStillSwitch() {
        val page = Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
        page.get().findViewById<BottomNavigationView>(R.id.main_main_bot).selectedItemId = R.id.main_navigation_dashboard
        settle(300)
        // recreate rebuilds the activity. The page comes back on the home tab even though the
        // category tab was selected, and exactly one fragment is visible, so restored fragments do
        // not stack on one another.
        val main = page.recreate().get().also { settle() }
        val shown = { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName } }
        assertEquals(listOf("HomeFragment"), shown())
        val nav = main.findViewById<BottomNavigationView>(R.id.main_main_bot)
        assertEquals(R.id.main_navigation_home, nav.selectedItemId)
        nav.selectedItemId = R.id.main_navigation_store
        settle(300)
        assertEquals(listOf("StoreHomeFragment"), shown())
    }

    @Test
    fun twoBacksWithinTwoSecondsLeave() {
        val main = open()
        // The first back only shows the toast asking for a second press and leaves the page
        // running. The second back, within two seconds, finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

/*
 * Hosts five tab screens, fetched from ARouter routes, under a bottom navigation bar, and keeps
 * them in fragments in tab order. The bar's listener maps each menu id to an index and calls
 * selectIndex, which hides the visible fragment and shows the chosen one, adding it first if
 * needed; mIndex records which one is visible. The last two tabs need Constant.USER_IS_LOGIN;
 * without it the listener opens the login route and leaves the tab unchanged.
 */
package com.obvotra.module_main

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.base.EventBusMessages
import com.obvotra.lib_common.base.EventBusMessagesType
import com.obvotra.lib_common.constant.Constant
import com.obvotra.lib_common.img.ImageLoader
import com.obvotra.lib_common.utils.AppUtils
import com.obvotra.lib_common.utils.BottomNavigationViewHelper
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.ToastUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * app 主页面
 *
 */
@Route(path = "/main/main")
class MainActivity : AppCompatActivity() {
    var frameLayout: FrameLayout? = null
    var bottomNavigationView: BottomNavigationView? = null
    /**
     * Tab fragments in bar order: indexes 0 to 4 match the home, dashboard, store, notifications
     * and person menu ids handled in the listener.
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Index in fragments of the visible tab; selectIndex hides the fragment at this index, then
     * sets it to the new one.
     */
    var mIndex: Int = 0
    /**
     * Holds the last item given to the listener, whether or not that item was accepted.
     */
    var menuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        setContentView(R.layout.main_activity_main)
        frameLayout = findViewById(R.id.main_main_frame)
        bottomNavigationView = findViewById(R.id.main_main_bot)
        bottomNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            // Returning true lets the bar mark the item as selected, and false keeps the previous
            // item highlighted. The login branches rely on false so that the highlighted tab and
            // mIndex stay in step.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                LogUtils.log("TTTT", item.title.toString())

                menuItem = item

                when (item.itemId) {
                    R.id.main_navigation_home -> {
                        selectIndex(0)
                        return true
                    }
                    R.id.main_navigation_dashboard -> {
                        selectIndex(1)
                        return true
                    }
                    R.id.main_navigation_store -> {
                        selectIndex(2)
                        return true
                    }
                    R.id.main_navigation_notifications -> {
                        // 判断用户有没有登陆
                        return if (!Constant.USER_IS_LOGIN) {
                            // No tab switch happens here, and mIndex keeps its old value whatever
                            // the login screen later does.
                            ARouter.getInstance()
                                    .build("/user/login")
                                    .navigation(this@MainActivity)
                            false
                        } else {
                            selectIndex(3)
                            true
                        }
                    }
                    R.id.main_navigation_person -> {
                        // 判断用户有没有登陆
                        return if (!Constant.USER_IS_LOGIN) {
                            ARouter.getInstance()
                                    .build("/user/login")
                                    .navigation(this@MainActivity)
                            false
                        } else {
                            // A sticky post stays in EventBus, so a subscriber that registers
                            // after this call still receives the USER message.
                            EventBus.getDefault().postSticky(EventBusMessages(EventBusMessagesType.USER))
                            selectIndex(4)
                            true
                        }
                    }
                    else -> return false
                }
            }
        })

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView!!)

        // Each route must yield a Fragment; if navigation returns null or another type, the cast
        // throws and onCreate fails.
        val fragment1 = ARouter.getInstance().build("/product/home").navigation() as Fragment
        val fragment2 = ARouter.getInstance().build("/product/classify").navigation() as Fragment
        val fragment3 = ARouter.getInstance().build("/store/home").navigation() as Fragment
        val fragment4 = ARouter.getInstance().build("/user/cart").navigation() as Fragment
        val fragment5 = ARouter.getInstance().build("/user/me").navigation() as Fragment

        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)
        fragments.add(fragment5)

        // The first fragment is added here directly. The selectIndex(0) below returns early
        // because mIndex is already 0. The tabs that a recreated activity restores are removed, so
        // that only the ones created here show, and the bar keeps no saved choice of its own.
        bottomNavigationView!!.isSaveEnabled = false
        supportFragmentManager.beginTransaction()
                .apply { supportFragmentManager.fragments.filter { it.id == R.id.main_main_frame }.forEach { remove(it) } }
                .add(R.id.main_main_frame, fragment1)
                .commit()

        selectIndex(0)
        AppUtils.setStatusBar(window, resources, R.drawable.main_top_bg)
    }

    /**
     * 切换首页fragment
     */
    fun selectIndex(index: Int) {
        if (mIndex == index) return
        // Example: moving from 0 to 3 for the first time hides fragments[0], adds fragments[3] to
        // the frame, shows it and sets mIndex to 3. Later moves to 3 only show it. Fragments are
        // hidden and never removed, so each one keeps its views and state between switches.
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(fragments[mIndex])
        if (fragments[index].isAdded) {
            ft.show(fragments[index])
        } else {
            ft.add(R.id.main_main_frame, fragments[index])
            ft.show(fragments[index])
        }
        // commitAllowingStateLoss lets a switch go through after the activity has saved its state,
        // but such a change can be lost if the activity is recreated.
        ft.commitAllowingStateLoss()
        mIndex = index
    }

    override fun onDestroy() {
        super.onDestroy()
        ImageLoader.cancelAll(this@MainActivity)
    }

    // 快速点击退出，退出app
    var lastBackPressTime: Long = 0
    override fun onBackPressed() {
        val nowTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit. lastBackPressTime starts at 0, so the first press always
        // only shows the toast.
        if (nowTime - lastBackPressTime > 2000) {
            ToastUtils.getInstance()!!.show("再按一次退出")
            lastBackPressTime = nowTime
        } else {
            finish()
        }
    }
}

package com.obvotra.module_user.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gxz.PagerSlidingTabStrip
import com.obvotra.lib_common.widget.NoScrollViewPager
import com.obvotra.module_user.R
import com.obvotra.module_user.fragment.OrderListFragment

/**
 * 我的订单: one tab per order state, in the order of the Me tab's badges (all, to pay, to send, to
 * receive, to judge). Each tab's OrderListFragment gets its index as the "type" it lists; the
 * "index" extra picks the tab shown first.
 */
@Route(path = "/user/order/list")
class OrderListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.user_activity_order_list)
        findViewById<TextView>(R.id.layout_user_top_title).text = "我的订单"
        findViewById<View>(R.id.layout_user_top_back).setOnClickListener { finish() }

        val titles = arrayOf("全部", "待付款", "待发货", "待收货", "待评价")
        val pager = findViewById<NoScrollViewPager>(R.id.user_activity_order_list_content)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = OrderListFragment().apply {
                arguments = Bundle().apply { putString("type", position.toString()) }
            }

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        pager.currentItem = intent.getIntExtra("index", 0)
        findViewById<PagerSlidingTabStrip>(R.id.user_activity_order_list_tabs).setViewPager(pager)
    }
}

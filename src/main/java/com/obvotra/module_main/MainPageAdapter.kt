/*
 * Pager adapter that serves fragments by position from a list given at construction. With the
 * one-argument constructor the list stays unset, and getItem and getCount then throw.
 */
package com.obvotra.module_main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class MainPageAdapter : FragmentPagerAdapter {
    lateinit var mFragments: ArrayList<Fragment>

    constructor(fm: FragmentManager, fragments: ArrayList<Fragment>) : this(fm) {
        mFragments = fragments
        notifyDataSetChanged()
    }

    constructor(fm: FragmentManager) : super(fm) {}

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size
}

/*
 * Feeds a ViewPager its pages and tab titles from two parallel lists. getCount follows the titles,
 * so the fragment list must hold at least as many entries as the title list.
 */
package com.obvotra.module_product.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ProductDetailTitleAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Both lists are lateinit, so with the one-argument constructor setTitles and setFragmentData
     * must run before the pager asks for a count or page, or Kotlin throws on access.
     */
    private lateinit var mTitles: Array<String>
    private lateinit var mFragments: List<Fragment>

    constructor(
            fm: FragmentManager,
            titles: Array<String>,
            fragments: List<Fragment>
    ) : this(fm) {
        mTitles = titles
        mFragments = fragments
    }

    fun setTitles(titles: Array<String>) {
        mTitles = titles
        notifyDataSetChanged()
    }

    fun setFragmentData(fragments: List<Fragment>) {
        mFragments = fragments
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? = mTitles[position]

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mTitles.size

}

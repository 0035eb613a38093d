/*
 * A ViewPager whose paging can be switched off with setNoScroll. While noScroll is true, both
 * touch handlers return false.
 */
package com.obvotra.lib_common.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Description 不能滚动的子类
 */
class NoScrollViewPager : ViewPager {
    private var noScroll = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (noScroll)
            false
        else
            super.onTouchEvent(event)
    }

    /**
     * Returning false here passes touches on to the pages' child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (noScroll)
            false
        else
            super.onInterceptTouchEvent(event)
    }

}

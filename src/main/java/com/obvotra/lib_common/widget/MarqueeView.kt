/*
 * startWithList replaces all children with one single-line TextView per title, loads the in and
 * out animations and flips every 3 seconds. A click on a title reports its position, view and bean
 * to whichever listener is set at the time of the click.
 */
package com.obvotra.lib_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * Cycles through one-line titles, each sliding in after the other.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    private var mListener: OnItemClickListener? = null

    fun startWithList(list: List<MarqueeBean>, inAnim: Int, outAnim: Int) {
        // Stopping and clearing first means a second call keeps no old titles and no old flip
        // cycle.
        stopFlipping()
        removeAllViews()
        list.forEachIndexed { position, bean ->
            val tv = TextView(context)
            tv.text = bean.title
            tv.setSingleLine()
            tv.setOnClickListener { mListener?.onItemClick(position, tv, bean) }
            addView(tv)
        }
        inAnimation = AnimationUtils.loadAnimation(context, inAnim)
        outAnimation = AnimationUtils.loadAnimation(context, outAnim)
        flipInterval = 3000
        // A single title stays still.
        if (list.size > 1) startFlipping()
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        mListener = l
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView, bean: MarqueeBean)
    }

    class MarqueeBean(val id: String, val title: String)
}

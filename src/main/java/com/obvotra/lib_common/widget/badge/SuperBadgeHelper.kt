/*
 * init finds the badge TextView in the activity's decor view by tag, or creates and adds one, so
 * anchors that share a tag share one badge. The helper keeps that badge's text, visibility and
 * position in step with its count. Every count change, margin change and layout change of the
 * anchor re-runs place, which centres the badge on the anchor's top right corner, moved inward by
 * margin pixels.
 */
package com.obvotra.lib_common.widget.badge

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A red count over the top right corner of a view, drawn in the activity's window; hidden at 0.
 */
class SuperBadgeHelper private constructor(private val anchor: View, private val badge: TextView, private var num: Int) {
    private var margin = 0

    init {
        anchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place() }
        show()
    }

    fun setBadgeMargin(px: Int) {
        margin = px
        place()
    }

    fun addNum(n: Int) {
        num += n
        show()
    }

    fun read() {
        num = 0
        show()
    }

    private fun show() {
        // The text is capped, e.g. 120 shows "99+"; zero or a negative count hides the badge.
        badge.text = if (num > 99) "99+" else num.toString()
        badge.visibility = if (num > 0) View.VISIBLE else View.GONE
        place()
    }

    private fun place() {
        // A badge with no parent view has nothing to be placed against.
        val decor = badge.parent as? View ?: return
        val anchorAt = IntArray(2)
        val decorAt = IntArray(2)
        anchor.getLocationInWindow(anchorAt)
        decor.getLocationInWindow(decorAt)
        // Positions are relative to the decor view, the badge's parent. E.g. anchor at window x
        // 300, decor at 0, anchor width 40, margin 5, badge width 20: x = 300 + 40 - 5 - 10 = 325.
        badge.x = (anchorAt[0] - decorAt[0] + anchor.width - margin).toFloat() - badge.width / 2f
        badge.y = (anchorAt[1] - decorAt[1] + margin).toFloat() - badge.height / 2f
    }

    companion object {
        @JvmStatic
        fun init(activity: Activity, view: View, tag: String, num: Int): SuperBadgeHelper {
            val decor = activity.window.decorView as ViewGroup
            val badge = decor.findViewWithTag(tag) ?: TextView(activity).apply {
                this.tag = tag
                setTextColor(Color.WHITE)
                textSize = 10f
                gravity = Gravity.CENTER
                minWidth = (16 * resources.displayMetrics.density).toInt()
                background = GradientDrawable().apply { setColor(Color.RED); cornerRadius = 100f }
                decor.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return SuperBadgeHelper(view, badge, num)
        }
    }
}

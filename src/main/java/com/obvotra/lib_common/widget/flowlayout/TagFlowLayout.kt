/*
 * Setting adapter builds one child per item; a click selects only that item's position. The
 * adapter's onChanged hook calls showSelected, which marks a child selected exactly when its index
 * is in the adapter's set.
 */
package com.obvotra.lib_common.widget.flowlayout

import android.content.Context
import android.util.AttributeSet

/**
 * A FlowLayout of clickable tags, one of which is selected at a time.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {
    private var mAdapter: TagAdapter<*>? = null

    var adapter: TagAdapter<*>
        get() = mAdapter!!
        set(value) {
            mAdapter = value
            value.onChanged = { showSelected() }
            removeAllViews()
            for (i in 0 until value.getCount()) {
                val tag = getTagView(value, i)
                tag.isClickable = true
                // setSelectedList clears the set first, so after a click one position is left
                // selected.
                tag.setOnClickListener { value.setSelectedList(i) }
                addView(tag)
            }
            showSelected()
        }

    val selectedList: Set<Int>
        get() = mAdapter?.selected ?: emptySet()

    /**
     * Keeps the item's type matched to the adapter's own getView.
     */
    private fun <T> getTagView(adapter: TagAdapter<T>, position: Int) = adapter.getView(this, position, adapter.getItem(position))

    private fun showSelected() {
        for (i in 0 until childCount) getChildAt(i).isSelected = i in selectedList
    }
}

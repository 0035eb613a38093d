package com.obvotra.lib_common.widget.flowlayout

import android.view.View

/**
 * The tags of a TagFlowLayout: one view per item, and the positions that start selected.
 */
abstract class TagAdapter<T>(private val datas: List<T>) {
    internal val selected = LinkedHashSet<Int>()
    internal var onChanged: (() -> Unit)? = null

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    fun getCount() = datas.size

    fun getItem(position: Int): T? = datas[position]

    fun setSelectedList(vararg poses: Int) {
        selected.clear()
        poses.forEach { selected.add(it) }
        onChanged?.invoke()
    }
}

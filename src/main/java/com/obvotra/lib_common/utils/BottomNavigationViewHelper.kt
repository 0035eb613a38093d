/*
 * Turns off the label hiding and item shifting that BottomNavigationView applies to menus of more
 * than three items, by working on its internal menu and item views.
 */
package com.obvotra.lib_common.utils

import android.annotation.SuppressLint
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView

object BottomNavigationViewHelper {

    /**
     * Shows every item's label, with no shifting when there are more than three items.
     */
    @SuppressLint("RestrictedApi")
    @JvmStatic
    fun disableShiftMode(view: BottomNavigationView) {
        // The casts expect the first child to be the menu view and each of its children an item
        // view; otherwise a ClassCastException is thrown.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        menuView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        for (i in 0 until menuView.childCount) {
            val item = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShifting(false)
            item.setChecked(item.itemData.isChecked)
        }
    }
}

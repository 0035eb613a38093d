/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager.
 */
package com.obvotra.lib_common.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    @JvmStatic
    fun openKeybord(view: EditText, context: Context) {
        // Focus comes first, because showSoftInput acts on the focused view.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun closeKeybord(view: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides by the view's window token, so the view does not need focus.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

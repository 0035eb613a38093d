/*
 * Shows short toasts through one lazily created shared instance, using the application context, so
 * no activity is needed.
 */
package com.obvotra.lib_common.utils

import android.widget.Toast
import com.obvotra.lib_common.GApp

class ToastUtils private constructor() {

    fun show(msg: String) {
        Toast.makeText(GApp.instance, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @get:JvmName("instance")
        val instance: ToastUtils? by lazy { ToastUtils() }

        fun getInstance() = instance
    }
}

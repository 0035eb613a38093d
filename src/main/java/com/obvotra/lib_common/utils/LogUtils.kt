/*
 * Writes debug-level messages to logcat under the given tag.
 */
package com.obvotra.lib_common.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

package com.obvotra.lib_common.utils

import android.content.Context

object FileUtils {

    /**
     * The whole asset file as UTF-8 text.
     */
    @JvmStatic
    fun getAssetsFileText(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}

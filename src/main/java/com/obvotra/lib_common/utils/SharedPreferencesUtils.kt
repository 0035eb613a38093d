package com.obvotra.lib_common.utils

import android.content.Context
import com.obvotra.lib_common.GApp

/**
 * The app's saved strings ("token", "lat", "lng").
 */
class SharedPreferencesUtils private constructor() {
    private val sp = GApp.instance!!.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    /**
     * "" when the key was never saved.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    companion object {
        @get:JvmName("instance")
        val instance: SharedPreferencesUtils by lazy { SharedPreferencesUtils() }

        fun getInstance() = instance
    }
}

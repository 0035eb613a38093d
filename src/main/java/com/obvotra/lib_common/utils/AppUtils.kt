package com.obvotra.lib_common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.view.Window
import android.view.WindowManager

object AppUtils {

    /**
     * Draws the status bar with the given drawable: the bar is made translucent and the drawable
     * fills the window's background behind it.
     */
    @JvmStatic
    fun setStatusBar(window: Window, resources: Resources, drawableRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = android.graphics.Color.TRANSPARENT
        }
        window.setBackgroundDrawable(resources.getDrawable(drawableRes, null))
    }

    /**
     * True when the app with this package name is installed.
     */
    @JvmStatic
    fun checkMapAppsIsExist(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

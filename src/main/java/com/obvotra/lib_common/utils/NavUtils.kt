/*
 * Each builder puts the destination into the URI scheme of one map app and pins the intent to that
 * app's package. AppUtils.checkMapAppsIsExist can confirm that the package is installed before the
 * intent is started.
 */
package com.obvotra.lib_common.utils

import android.content.Intent
import android.net.Uri

/**
 * Intents that hand a route to (lat, lng) over to an installed map app.
 */
object NavUtils {

    @JvmStatic
    fun getNaviActivity(appName: String, lat: Double, lng: Double): Intent? =
        view("androidamap://navi?sourceApplication=$appName&lat=$lat&lon=$lng&dev=0&style=2", "com.autonavi.minimap")

    @JvmStatic
    fun getBaiduNavActivity(appName: String, lat: Double, lng: Double): Intent? =
        view("baidumap://map/direction?destination=latlng:$lat,$lng|name:&coord_type=gcj02&mode=driving&src=$appName",
            "com.baidu.BaiduMap")

    @JvmStatic
    fun getTencentNavActivity(appName: String, lat: Double, lng: Double): Intent? =
        view("qqmap://map/routeplan?type=drive&tocoord=$lat,$lng&referer=$appName", "com.tencent.map")

    /**
     * setPackage means no chooser appears: only the named app may handle the URI.
     */
    private fun view(uri: String, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName)
}

/*
 * Shows an AMap map in one of two modes, chosen by the int extra "type". With 0, the user pans the
 * map under a centre marker, and the go button returns that point's latitude and longitude as the
 * activity result. Any other value parses a "longitude,latitude" string extra into an end point,
 * marks it, and lets the go button hand it to an installed navigation app. In both modes a
 * location fix centres the map and marks the device's position. The activity's callbacks drive the
 * MapView's lifecycle and the location client.
 */
package com.obvotra.module_product.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.obvotra.lib_common.utils.AppUtils
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.utils.NavUtils
import com.obvotra.lib_common.utils.ToastUtils
import com.obvotra.module_product.R

/**
 * Callers pass the int extra "type" and, when it is not 0, a "location" string holding longitude
 * first and latitude second.
 */
@Route(path = "/map/map")
class MapActivity : AppCompatActivity() {
    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mLocationClient: AMapLocationClient //定位管理器
    private lateinit var mLocationListener: AMapLocationListener //定位回调
    private lateinit var mMapView: MapView
    private lateinit var mAmap: AMap //地图控制对象
    /**
     * Set only inside the location callback, from a fix with error code 0.
     */
    private lateinit var location: LatLng //位置
    private lateinit var mGoView: TextView
    /**
     * Built on the first openMap call that finds at least one navigation app, then reused. The
     * list of apps it offers is therefore fixed at that moment.
     */
    private var mMenuDialog: AlertDialog? = null //选择地图Dialog
    /**
     * Read from the intent only after showLocation has registered the listener. The listener reads
     * this field each time it runs, not at registration.
     */
    private var type = 0 //0设置自己的位置 1查询订单到目的的路线
    /**
     * Initialised only when type is not 0 and the "location" extra contains a comma. The listener
     * and openMap check isInitialized before they use it.
     */
    private lateinit var endPoint: LatLng//终点坐标
    /**
     * Created only in picker mode, once the map has loaded. The go button checks isInitialized
     * before reading it.
     */
    private lateinit var locationMarker: Marker //位置标记
    /**
     * Assigned by addMarker when a route end point exists.
     */
    private var endMarker: Marker? = null //终点标记

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_activity_map)
        mBackView = findViewById(R.id.layout_pro_top_back)
        mTitleView = findViewById(R.id.layout_pro_top_title)
        mMapView = findViewById(R.id.pro_activity_map_map)
        mGoView = findViewById(R.id.pro_activity_map_go)
        mBackView.setOnClickListener {
            finish()
        }
        mGoView.setOnClickListener {
            // In picking mode, lat and lng go back as Double extras with RESULT_OK, once the map has
            // loaded and placed the picker marker (a tap before that is ignored). Otherwise the
            // button opens the navigation app chooser.
            if (type == 0) {
                if (!::locationMarker.isInitialized) return@setOnClickListener
                val position = locationMarker.position
                val lat: Double = position.latitude
                val lng: Double = position.longitude
                val intent = Intent()
                intent.putExtra("lat", lat)
                intent.putExtra("lng", lng)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                openMap()
            }
        }
        // mAmap must be taken from the MapView after this call, and showLocation needs mAmap, so
        // these three steps keep this order.
        mMapView.onCreate(savedInstanceState)// 必须调用此方法
        mAmap = mMapView.map
        showLocation()
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            mTitleView.text = "选择位置"
            mGoView.text = "确定"
            mAmap.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
                override fun onMapLoaded() {
                    // The camera target is the current map centre. Converting it to screen pixels
                    // gives the point where the picker marker is pinned.
                    val latLng: LatLng = mAmap.cameraPosition.target
                    val point: Point = mAmap.projection.toScreenLocation(latLng)
                    locationMarker = mAmap.addMarker(
                            MarkerOptions().anchor(0.5f, 0.5f).icon(
                                    BitmapDescriptorFactory.fromResource(R.drawable.pro_map_l))
                    )
                    // Pinning by pixels fixes the marker to the screen rather than to a
                    // coordinate, so its position follows the map centre as the user pans. The go
                    // button reads that position.
                    locationMarker.setPositionByPixels(point.x, point.y)
                    // Draws the picker above markers that have a lower z-index.
                    locationMarker.setZIndex(1f)
                }
            })
        } else {
            mTitleView.text = "查看路线"
            mGoView.text = "查看路线"
            val location = intent.getStringExtra("location")
            // The longitude comes before the comma and the latitude after it. For example,
            // "116.4,39.9" gives latitude 39.9 and longitude 116.4. Parts after the second comma
            // are ignored. A value without a comma leaves endPoint unset, so no end marker is
            // drawn and the go button does nothing.
            if (location.contains(",")) {
                val latitude: Double = location.split(",")[1].toDouble()
                val longitude: Double = location.split(",")[0].toDouble()
                endPoint = LatLng(latitude, longitude)
                addMarker()
            }
        }
    }

    private fun addMarker() {
        val markerOptions = MarkerOptions()
        endMarker = mAmap.addMarker(
                markerOptions.position(endPoint).icon(
                        BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.pro_map_icon)
                        )
                ).draggable(true)
        )
        // changeLatLng moves only the centre and keeps the zoom of 14 set in showLocation.
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(endPoint))
    }

    /**
     * 地图定位
     */
    private fun showLocation() {
        // Set before any fix arrives, so both the end point and the device position are shown at
        // this zoom.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(14f)) //设置缩放比例
        mLocationClient = AMapLocationClient(applicationContext) //定位对象管理器
        mLocationListener = object : AMapLocationListener { //定位回调
            override fun onLocationChanged(location: AMapLocation?) {
                LogUtils.log("MapActivity", "AMapLocationClient=$location")
                // A failed fix (non-zero error code) has no position to show.
                if (location == null || location.errorCode != 0) return
                //地图上绘制当前位置
                this@MapActivity.location = LatLng(location.latitude, location.longitude)
                //当前位置的经纬度数据为参数，设置为地图的中心点。即地图中心点移动到此坐标
                mAmap.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                                this@MapActivity.location
                        )
                )
                // Marks the device position with a different icon from the end marker and the
                // picker marker.
                mAmap.addMarker(
                        MarkerOptions().position(this@MapActivity.location)
                                .icon(
                                        BitmapDescriptorFactory.fromBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        R.drawable.pro_map_center
                                                )
                                        )
                                ).draggable(true)
                )
                // In route mode, the camera moves back to the end point after centring on the
                // current location, so the destination stays in view (when the extra gave one).
                if (type != 0 && ::endPoint.isInitialized) {
                    mAmap.moveCamera(
                            CameraUpdateFactory.changeLatLng(
                                    endPoint
                            )
                    )
                }
            }
        }
        // The listener has to be attached before startLocation so that it receives the fix.
        mLocationClient.setLocationListener(mLocationListener)
        val locationOption = AMapLocationClientOption()
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn //设置定位场景 签到定位
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //设置为高精度定位模式
        locationOption.isOnceLocation = true //设置成一次定位。实际的定位调用，只会定位一次，不会有连续的定位行为，从而节省电量
        locationOption.isNeedAddress = true //设置返回地址信息
        mLocationClient.setLocationOption(locationOption) //将此定位配置，设置给定位管理器
        //每次执行定位前，都先调用stopLocation方法。如果当前有定位任务在进行，则会被停止
        mLocationClient.stopLocation()
        //启动定位，如果之前已经有启动成功的定位任务，则此方法不会再次启动定位任务。
        mLocationClient.startLocation()
    }

    /**
     * 打开地图选择
     */
    private fun openMap() {
        // Without an end point from the extra there is no route to hand over.
        if (!::endPoint.isInitialized) return
        // If none of the three packages is reported as present, mMenuDialog stays null. The check
        // then runs again, with the toast, on every tap.
        if (mMenuDialog == null) {
            val list: MutableList<String> = ArrayList()
            // A label is added for each package name for which AppUtils.checkMapAppsIsExist
            // returns true. The dialog index below maps back to these labels through the same
            // list.
            if (AppUtils.checkMapAppsIsExist(this, "com.autonavi.minimap"))
                list.add("高德地图")
            if (AppUtils.checkMapAppsIsExist(this, "com.baidu.BaiduMap"))
                list.add("百度地图")
            if (AppUtils.checkMapAppsIsExist(this, "com.tencent.map"))
                list.add("腾讯地图")
            if (list.size == 0) {
                ToastUtils.getInstance()!!.show("你手机上未安装地图导航")
                return
            }
            val adapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_list_item_1,
                    list
            )
            // Tapping a row picks the label at that index and builds an intent for the matching
            // app from the app name and the end point coordinates.
            mMenuDialog = AlertDialog.Builder(this).setTitle("请选择").setAdapter(
                            adapter
                    ) { di: DialogInterface?, i: Int ->
                        val selected = list[i]
                        if (selected != null) {
                            val intent = if (selected == "高德地图") {
                                NavUtils.getNaviActivity(
                                        resources.getString(R.string.app_name),
                                        endPoint.latitude,
                                        endPoint.longitude
                                )
                            } else if (selected == "百度地图") {
                                NavUtils.getBaiduNavActivity(
                                        resources.getString(R.string.app_name),
                                        endPoint.latitude,
                                        endPoint.longitude
                                )
                            } else if (selected == "腾讯地图") {
                                NavUtils.getTencentNavActivity(
                                        resources.getString(R.string.app_name),
                                        endPoint.latitude,
                                        endPoint.longitude
                                )
                            } else {
                                null
                            }
                            // When the chosen builder returns null, nothing is started and the
                            // dialog simply closes.
                            if (intent == null) {
                                return@setAdapter
                            }
                            startActivity(intent)
                        }
                    }.create()
        }
        // After the first successful build, later taps show the same dialog again without checking
        // the installed apps again.
        mMenuDialog!!.show()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The MapView keeps its own state in the same bundle, which it received in onCreate.
        mMapView.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The MapView has to follow the activity's resume and pause so that map rendering starts
        // and stops with the screen.
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
        // Also releases the location client created in showLocation, which always runs during
        // onCreate, so it is initialised here.
        mLocationClient.onDestroy()
    }


}

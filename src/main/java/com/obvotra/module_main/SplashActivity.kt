/*
 * Startup screen that clears the stored token, then requests a fixed set of permissions. Once they
 * are granted, it runs a countdown and then opens the main route. Denials repeat the request until
 * requestCount reaches 6; then a dialog offers the app's system settings, whose return starts
 * another check, or finishing. mHandler runs the countdown on the main looper, and onDestroy
 * clears it.
 */
package com.obvotra.module_main

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 启动页
 */
class SplashActivity : AppCompatActivity() {

    /**
     * countDown shows this value and then decrements it. Starting from 5, the screen shows 5, 4,
     * 3, 2, 1 and 0 one second apart and navigates at 0.
     */
    private var mCountTime = 5
    private var mHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        setContentView(R.layout.main_splash)

        mHandler = Handler(Looper.getMainLooper())
        // 每次启动清空token
        SharedPreferencesUtils.getInstance().putString("token", "")
        mRxPermissions = RxPermissions(this)
        checkPermissions()
    }

    private lateinit var mRxPermissions: RxPermissions
    private var disposable: Disposable? = null
    /**
     * checkPermissions raises this before each request, so the first request runs at 2 and denials
     * retry at 3, 4 and 5. The dialog appears when the request at 6 is denied. Past 6, any denied
     * check after a return from settings shows the dialog again at once.
     */
    private var requestCount = 1
    private fun checkPermissions() {
        requestCount++
        disposable = mRxPermissions
                .request(Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(Consumer<Boolean> { granted ->
                    if (!granted!!) {
                        // RxPermissions emits one Boolean for the whole set, true only if every
                        // permission was granted, so a single denial lands here.
                        if (requestCount >= 6) {
                            showErrorDialog()
                        } else {
                            checkPermissions()
                        }
                    } else {
                        // A zero delay queues the first tick on the main looper instead of running
                        // it inside the subscriber.
                        mHandler?.postDelayed(countDown, 0)
                    }
                })
    }

    // 多次申请权限仍未授权时，提示用户到系统设置中打开权限
    private lateinit var permissionDialog: AlertDialog
    private fun showErrorDialog() {
        // 授权 opens this app's details page in system settings with request code 1, the code
        // onActivityResult matches. 退出 finishes without navigating.
        permissionDialog = AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("由于没有获取到相应的权限,可能会导致APP无法正常运行,请导系统设置中,打开该应用的权限!")
                .setPositiveButton("授权", DialogInterface.OnClickListener { di, i ->
                    startActivityForResult(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", this.packageName, null)),
                            1
                    )
                    permissionDialog.dismiss()
                })
                .setNegativeButton("退出", DialogInterface.OnClickListener { di, i ->
                    permissionDialog.dismiss()
                    finish()
                })
                .create()
        // With both set to false, back and outside touches are ignored, so the user must pick one
        // of the two buttons.
        permissionDialog.setCancelable(false)
        permissionDialog.setCanceledOnTouchOutside(false)
        permissionDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the settings page that 授权 opens: the permissions are checked again.
        if (requestCode == 1) checkPermissions()
    }

    /**
     * 倒计时结束后跳转主页
     */
    private fun finishTask() {
        ARouter.getInstance().build("/main/main").navigation();
        finish()
    }

    private val countDown = object : Runnable {
        override fun run() {
            val mSplashTV = this@SplashActivity.findViewById<TextView>(R.id.main_splash_tv)
            mSplashTV.text = this@SplashActivity.mCountTime.toString()
            // The decrement runs after this check, so the tick that shows 0 is the one that
            // navigates, and mCountTime ends at -1.
            if (mCountTime > 0) {
                mHandler?.postDelayed(this, 1000)
            } else {
                finishTask()
            }
            this@SplashActivity.mCountTime--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending ticks keeps a queued countdown from opening the main route after this
        // activity is gone.
        this.mHandler?.removeCallbacks(this.countDown)
        this.mHandler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key-down is reported as handled, so none reaches the activity's default key
        // handling.
        return true
    }
}

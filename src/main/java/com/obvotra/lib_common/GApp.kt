package com.obvotra.lib_common

import android.content.Context
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig

open class GApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Set before any other initialisation; instance stays null until this runs.
        mInstance = this
        ARouter.openLog()
        ARouter.openDebug()
        ARouter.init(this)

        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onSuccess(clientId: String) {
            }

            override fun onFailure(code: Int, message: String) {

            }
        })
    }

    companion object {
        private var mInstance: GApp? = null

        val instance: Context?
            get() = mInstance

        /**
         * Every message is written at error level, whatever its content.
         */
        fun log(TAG: String, text: String) {
            Log.e(TAG, text)
        }
    }
}

/*
 * Application class that, at process start, keeps itself in a static slot and turns on ARouter
 * logging and debug mode. It then registers route tables by reflection, initializes ARouter, and
 * initializes the MQConfig SDK with an app key and a callback. The companion object exposes the
 * stored instance as a Context, plus a log helper used across the library.
 */
package com.obvotra.lib_common

import android.content.Context
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig

open class GApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        ARouter.openLog()
        ARouter.openDebug()
        // The route tables by name, as ARouter's register plugin writes it into a Gradle build:
        // ARouter's own and those that kapt generates for this app (module name "app").
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        // register is private, so access checks are lifted; invoke passes null as the receiver
        // because it is a static method.
        register.isAccessible = true
        listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app", "Interceptors\$\$app")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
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

        /**
         * JvmName gives Java callers an instance() getter, which keeps it apart from getInstance()
         * below on the JVM; both return null until onCreate has run.
         */
        @get:JvmName("instance")
        val instance: Context?
            get() = mInstance

        fun getInstance() = instance

        /**
         * Logs every message at error level, whatever its importance.
         */
        fun log(TAG: String, text: String) {
            Log.e(TAG, text)
        }
    }
}

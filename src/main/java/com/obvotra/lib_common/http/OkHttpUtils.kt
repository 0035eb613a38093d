/*
 * Builds one shared OkHttp client and offers asynchronous GET requests whose outcome reaches a
 * RequestCall on the Android main thread. A request is enqueued on OkHttp's worker threads; the
 * result or the failure is then posted through a main-looper Handler, so callbacks can touch the
 * UI. The same client is reused elsewhere, so its interceptors and timeouts apply there too.
 */
package com.obvotra.lib_common.http

import android.os.Handler
import android.os.Looper
import com.obvotra.lib_common.utils.LogUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpUtils private constructor() {


    //okHttp
    val okHttpClient: OkHttpClient
    //切换到主线程
    private val handler: Handler

    /**
     * Interceptors run in the order added, so the cookie header is already set when the logger
     * masks it.
     */
    init {
        LogUtils.log(TAG, "init")
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(CookieInterceptor())
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(ServerInterceptor())
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        // Bound to the main looper so every posted callback runs on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }


    /**
     * As an operator it can be called as instance[url, callback].
     */
    operator fun get(url: String, callback: RequestCall) {
        val request = Request.Builder()
            .url(url)
            .get()//默认
            .build()
        call(request, callback)
    }

    private fun call(request: Request, callback: RequestCall) {
        // Both callbacks below run on an OkHttp worker thread, not the caller's.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailMsg(call, e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // A response without a body is reported as a failure rather than as empty success.
                if (response.body() == null) {
                    sendFailMsg(call, IOException("no body"), callback)
                } else {

                    // The body text is trimmed of surrounding whitespace before delivery.
                    val result = response.body()!!.string().trim()
                    sendSuccess(result, callback)
                }
            }
        })
    }

    private fun sendSuccess(result: String, callback: RequestCall) {
        handler.post { callback.success(result) }
    }

    private fun sendFailMsg(call: Call, e: IOException, callback: RequestCall) {
        handler.post { callback.fail(call, e) }
    }


    companion object {
        const val TAG = "OkHttpUtils"
        /**
         * Created on first access; the synchronized lazy makes concurrent first calls share one
         * instance.
         */
        val instance: OkHttpUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpUtils() }
    }
}

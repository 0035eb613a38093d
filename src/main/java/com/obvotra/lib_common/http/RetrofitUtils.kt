/*
 * Holds one Retrofit instance built on the shared OkHttp client, so Retrofit calls pass through
 * the same interceptors and timeouts. It converts plain strings first, then JSON through Gson, and
 * can return RxJava 2 types.
 */
package com.obvotra.lib_common.http

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitUtils private constructor() {
    //Retrofit
    @get:JvmName("api")
    val api: Retrofit

    fun getApi() = api

    init {
        api = Retrofit.Builder()
            .client(OkHttpUtils.instance.okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("https://www.baidu.com/")
            .build()
    }

    companion object {
        const val TAG = "OkHttpUtils"

        /**
         * Same renaming as for api, here to avoid a clash with getInstance().
         */
        @get:JvmName("instance")
        val instance: RetrofitUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtils() }

        fun getInstance() = instance
    }
}

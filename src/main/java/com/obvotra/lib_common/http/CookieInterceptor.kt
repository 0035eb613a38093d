/*
 * Adds a "cookiew" header holding the stored "token" preference to every request sent through a
 * client that installs this interceptor, before the request goes on down the chain.
 */
package com.obvotra.lib_common.http

import com.obvotra.lib_common.utils.SharedPreferencesUtils
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader(
            "cookiew",
            SharedPreferencesUtils.instance.getString("token")
        )
        return chain.proceed(builder.build())
    }
}

package com.obvotra.lib_common.http

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The server address setting: when the system property "app.server" holds an address such as
 * http://127.0.0.1:8080, every request goes to that scheme, host and port, keeping its path and
 * query; unset, requests go where the code names.
 */
class ServerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(onServer(request.url())).build())
    }

    companion object {
        fun onServer(url: HttpUrl): HttpUrl {
            val server = System.getProperty("app.server")?.let { HttpUrl.get(it) } ?: return url
            return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        }
    }
}

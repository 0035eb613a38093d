/*
 * Logs each exchange after it completes: the request method, URL and headers, form parameters for
 * POST, the full response text and the elapsed time. Reading the body consumes its stream, so the
 * interceptor hands back a copy of the response rebuilt from the text it already read.
 */
package com.obvotra.lib_common.http

import com.obvotra.lib_common.utils.LogUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class LoggingInterceptor : Interceptor {
    private val TAG = "LoggingInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()

        // Timing covers only the rest of the chain and the network call, not the logging below.
        val response = chain.proceed(chain.request())
        val end = System.currentTimeMillis()

        val duration = end - start
        val mediaType = response.body()!!.contentType()
        // string() reads the whole body into memory and closes it, which is why the body is
        // rebuilt on return.
        val content = response.body()!!.string()

        LogUtils.log(TAG, "\n")
        LogUtils.log(TAG, "\n")
        LogUtils.log(TAG, "----------Start----------------")

        val builder = StringBuilder()

        for (i in 0 until request.headers().names().size) {
            // Keep the auth token out of the log
            val value = if ("cookiew".equals(request.headers().name(i), ignoreCase = true)) "***" else request.headers().value(i)
            builder.append(request.headers().name(i)).append(": ").append(value)
                .append(", ")
        }

        var headers = builder.toString()
        // Removes the separator left after the last header, e.g. "A: 1, B: 2, " becomes "A: 1, B:
        // 2".
        if (headers.endsWith(", ")) {
            headers = headers.substring(0, headers.length - 2)
        }

        val url = request.url()
        val requestLog = ("| Request:{method=" + request.method() + ", url=" + url + ", headers={" + headers + "}}")
        LogUtils.log(TAG, requestLog)

        // Only form-encoded POST bodies are logged; other body types and methods log no
        // parameters.
        if ("POST" == request.method()) {
            val params = StringBuilder()
            if (request.body() is FormBody) {
                val body = request.body() as FormBody?

                for (i in 0 until body!!.size()) {
                    params.append(body.encodedName(i) + "=" + body.value(i) + ",")
                }

                if (params.isNotEmpty()) {
                    // Drops the trailing comma from the last name=value pair.
                    params.delete(params.length - 1, params.length)
                }
                LogUtils.log(TAG, "| RequestParams:{$params}")
            }
        }

        LogUtils.log(TAG, "| Response:$content")
        LogUtils.log(TAG, "----------End:" + duration + "毫秒----------")

        // Without this copy, callers would get a body that has already been read.
        return response.newBuilder()
            .body(ResponseBody.create(mediaType, content))
            .build()
    }

}

package com.obvotra.lib_common.http

import java.io.IOException
import okhttp3.Call

/**
 * Receives either the trimmed response text or the failed call.
 */
interface RequestCall {
    fun success(result: String)
    fun fail(call: Call, e: IOException)
}

package com.obvotra.lib_common.utils

import android.util.Base64
import android.webkit.WebView

object WebViewUtils {

    /**
     * Shows an HTML fragment. It goes base64-encoded, so that a '#', '%' or '?' in it is not read
     * as URL syntax, and the MIME type declares UTF-8 so that non-ASCII text shows correctly.
     */
    @JvmStatic
    fun loadHtml(webView: WebView, html: String) {
        webView.loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html;charset=UTF-8", "base64")
    }
}

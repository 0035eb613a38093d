/*
 * Shows a web page in a WebView, taking the address from the intent's "url" extra; the router path
 * opens it.
 */
package com.obvotra.module_product

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 说明: 打开H5页面
 */
@Route(path = "/other/h5")
class H5WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_h5)
        //接收赋值
        val url = intent.getStringExtra("url")
        // A missing or empty "url" extra closes the screen before the WebView is touched.
        if (url == null || url == "") {
            finish()
            return
        }
        findViewById<WebView>(R.id.pro_h5_webView).loadUrl(url)
    }
}

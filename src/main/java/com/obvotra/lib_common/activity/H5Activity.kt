/*
 * Shows either a web page or an HTML fragment in a WebView under its own title bar, and the back
 * arrow closes the screen; ARouter opens it at /h5/home.
 */
package com.obvotra.lib_common.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvotra.lib_common.R
import com.obvotra.lib_common.utils.AppUtils
import com.obvotra.lib_common.utils.WebViewUtils

@Route(path = "/h5/home")
class H5Activity : AppCompatActivity() {

    private lateinit var mBackView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        setContentView(R.layout.common_activity_h5)
        AppUtils.setStatusBar(window, resources, R.drawable.common_top_bg)

        mBackView = findViewById(R.id.common_activity_h5_back)
        mTitleView = findViewById(R.id.common_activity_h5_title)
        mWebView = findViewById(R.id.common_activity_h5_webView)
        mBackView.setOnClickListener {
            finish()
        }

        // The "url" extra holds either a link or an HTML fragment; any other value, or none, closes
        // the screen at once.
        val url = intent.getStringExtra("url") ?: ""
        if (url.startsWith("http")) {
            mWebView.loadUrl(url)
        } else if (url.contains("<p")) {
            WebViewUtils.loadHtml(mWebView, url)
        } else {
            finish()
        }
    }
}

/*
 * onCreate hides the action bar, sets the title and back button, and starts a single decode. The
 * first code read is returned and the screen closes. onResume and onPause start and stop the
 * scanner with the screen's lifecycle, so the camera is released while the screen is not in front.
 */
package com.obvotra.module_product.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.obvotra.module_product.R

/**
 * 扫一扫: reads one QR code with the camera (zxing-android-embedded) and hands its text back to the
 * caller as RESULT_OK with the extra "content"; back leaves without a result.
 */
@Route(path = "/scan/home")
class ScanActivity : AppCompatActivity() {
    /**
     * Set in onCreate, before onResume and onPause use it.
     */
    private lateinit var mScanView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.pro_activity_scan)
        findViewById<TextView>(R.id.layout_pro_top_title).text = "扫一扫"
        findViewById<ImageView>(R.id.layout_pro_top_back).setOnClickListener { finish() }
        mScanView = findViewById(R.id.pro_activity_scan_view)
        // decodeSingle stops after one result, so barcodeResult runs at most once.
        mScanView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                // The caller reads the scanned text from the "content" extra of the result.
                setResult(Activity.RESULT_OK, Intent().putExtra("content", result.text))
                finish()
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mScanView.resume()
    }

    override fun onPause() {
        super.onPause()
        mScanView.pause()
    }
}

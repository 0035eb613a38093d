/*
 * Builds an Alipay order string from the order fields, runs the SDK's pay call on a new thread,
 * and posts the outcome to the main looper. There the callback gets paySuccess for status "9000"
 * and payFail for any other status.
 */
package com.obvotra.lib_common.pay.ali

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import org.json.JSONObject

/**
 * Pays an order through Alipay and reports the outcome on the main thread.
 */
class PayInfoPage(private val activity: Activity) {

    interface AliPayCallBack {
        fun paySuccess(result: PayResult?)
        fun payFail(result: PayResult?)
    }

    fun pay(subject: String, body: String, price: String, orderNo: String, callBack: AliPayCallBack) {
        val bizContent = JSONObject()
            .put("subject", subject)
            .put("body", body)
            .put("total_amount", price)
            .put("out_trade_no", orderNo)
            .put("product_code", "QUICK_MSECURITY_PAY")
        val orderInfo = "method=alipay.trade.app.pay&charset=utf-8&biz_content=$bizContent"
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // payV2 runs on this worker thread because it does not return until the payment screen
            // is done; only the posted block touches the callback.
            val result = PayResult(PayTask(activity).payV2(orderInfo, true))
            handler.post {
                if (result.resultStatus == "9000") callBack.paySuccess(result) else callBack.payFail(result)
            }
        }.start()
    }
}

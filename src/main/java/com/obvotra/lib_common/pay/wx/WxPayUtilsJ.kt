/*
 * Hands an order to WeChat Pay. If WeChat is installed, it registers the app id and sends a PayReq
 * with a fresh nonce and timestamp; otherwise it only shows a toast asking the user to install
 * WeChat.
 */
package com.obvotra.lib_common.pay.wx

import android.content.Context
import com.obvotra.lib_common.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Hands an order over to WeChat Pay.
 */
class WxPayUtilsJ {

    fun pay(context: Context, body: String, orderNo: String, price: String) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.getInstance()!!.show("请先安装微信")
            return
        }
        api.registerApp(APP_ID)
        val req = PayReq()
        req.appId = APP_ID
        req.prepayId = orderNo
        req.packageValue = "Sign=WXPay"
        req.nonceStr = java.util.UUID.randomUUID().toString().replace("-", "")
        // Whole seconds, e.g. 12345678 ms gives "12345".
        req.timeStamp = (System.currentTimeMillis() / 1000).toString()
        req.extData = "$body;$price"
        api.sendReq(req)
    }

    companion object {
        const val APP_ID = "YOUR_WX_APP_ID"
    }
}

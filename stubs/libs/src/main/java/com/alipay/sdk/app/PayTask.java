/*
 * Stand-in for the Alipay SDK's PayTask, which no registry serves. Alipay is a billing service and is
 * not rebuilt here: every payment answers unpaid (resultStatus 4000), and no order is charged.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付在此不可用");
        return result;
    }
}

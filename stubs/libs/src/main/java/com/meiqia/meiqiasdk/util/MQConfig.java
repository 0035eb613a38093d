/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

/** Chat SDK set-up. There is no chat service behind this stand-in, so init always fails. */
public final class MQConfig {
    private static final int ERROR_CODE_NO_SERVICE = -1;

    private MQConfig() {
    }

    /** Reports onFailure on the main thread: the chat service is not available here. */
    public static void init(Context context, final String appKey, final OnInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(ERROR_CODE_NO_SERVICE,
                "The customer-service chat service is not available here (stand-in SDK; app key " + appKey + ")"));
    }
}

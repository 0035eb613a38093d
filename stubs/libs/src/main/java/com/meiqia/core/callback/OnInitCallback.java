/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.core.callback;

/** Result of MQConfig.init. */
public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}

/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

/** Builds the Intent that opens the chat screen (here the stand-in MQConversationActivity). */
public class MQIntentBuilder {
    private final Context context;
    private HashMap<String, String> clientInfo;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    /** Details about the user shown to the agent, e.g. name, avatar, gender, tel. */
    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, MQConversationActivity.class);
        if (clientInfo != null) intent.putExtra(MQConversationActivity.EXTRA_CLIENT_INFO, new HashMap<>(clientInfo));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

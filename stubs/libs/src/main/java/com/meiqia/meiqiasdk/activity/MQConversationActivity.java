/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

/**
 * The chat screen. There is no chat service behind this stand-in: it says so and shows the client
 * info it was given (name and tel).
 */
public class MQConversationActivity extends Activity {
    public static final String EXTRA_CLIENT_INFO = "com.meiqia.meiqiasdk.clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(
                "The customer-service chat is a stand-in and is not available here.\n客服聊天在此不可用。");
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            Map<?, ?> info = (Map<?, ?>) extra;
            text.append("\n\nname: ").append(valueOf(info.get("name")));
            text.append("\ntel: ").append(valueOf(info.get("tel")));
        }
        TextView view = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        setContentView(view);
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }
}

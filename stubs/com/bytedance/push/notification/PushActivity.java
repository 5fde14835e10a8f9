// Stand-in for the push SDK's page that a push opens (com.bytedance.push.notification, not served
// by any registry): as the SDK does on a tap, it hands the push (a PushBody with the open_url that
// the notification's intent carries) to the click listener that the app configured, which opens
// the link, and closes. A pass-through page leaves first and hands the push on once it is gone, so
// the app's link handling finds the app's own page (or none) below it.
package com.bytedance.push.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import app.push.ConfigHolder;
import app.push.PushEngine;
import com.bytedance.push.PushBody;

public class PushActivity extends Activity {
    private PushBody passedOn;

    public boolean isPassThrough() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String openUrl = intent == null ? null : intent.getStringExtra("open_url");
        if (!TextUtils.isEmpty(openUrl)) {
            PushBody body = new PushBody(new JSONObject());
            body.openUrl = openUrl;
            if (isPassThrough()) {
                passedOn = body;
            } else {
                open(this, body);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passedOn != null) {
            open(getApplicationContext(), passedOn);
            passedOn = null;
        }
    }

    private static void open(Context context, PushBody body) {
        try {
            ((PushEngine) ConfigHolder.analytics).configFactory.getOnPushClickListener().onClickPush(context, 0, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

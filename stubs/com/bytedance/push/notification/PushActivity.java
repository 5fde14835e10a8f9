// Stand-in for the push SDK's page that a push opens (com.bytedance.push.notification, not served
// by any registry): it hands the push's open_url on to the app's own link handling and closes. A
// pass-through page leaves first and hands the link on once it is gone, so the app's link handling
// finds the app's own page (or none) below it.
package com.bytedance.push.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class PushActivity extends Activity {
    private Intent passedOn;

    public boolean isPassThrough() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String openUrl = intent == null ? null : intent.getStringExtra("open_url");
        if (!TextUtils.isEmpty(openUrl)) {
            Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            target.setPackage(getPackageName());
            if (isPassThrough()) {
                passedOn = target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                open(this, target);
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

    private static void open(Context context, Intent target) {
        try {
            context.startActivity(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

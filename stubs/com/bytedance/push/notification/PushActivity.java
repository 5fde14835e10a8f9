// Stand-in for the push SDK's page that a push opens (com.bytedance.push.notification, not served
// by any registry).
package com.bytedance.push.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The page a push notification opens: it hands the push's open_url on to the app's own link
 * handling and closes.
 */
public class PushActivity extends Activity {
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
            try {
                startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}

/*
 * Shows a failure page, putting the "extra_title" and "extra_message" intent extras into its two
 * TextViews when they are non-empty and otherwise keeping the layout's own text.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.util.device.AppUtils;

public class WebFailedActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byted_activity_webfailed);
        AppUtils.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        // The status bar is already white before this check, so a null intent still shows the page
        // with its default text.
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("extra_title");
        // Null and empty extras both keep the layout's default title, and the same rule applies to
        // the message below.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = findViewById(R.id.byted_cert_tv_title);
            tvTitle.setText(title);
        }

        String message = intent.getStringExtra("extra_message");
        if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = findViewById(R.id.byted_cert_tv_message);
            tvMessage.setText(message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes are reported to TTClipboardManager.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/WebFailedActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}

/*
 * Shows a web page full-screen under a title bar with a back button that finishes the activity.
 * The URL and title come from the intent extras "web_url" and "web_title". When the audit
 * scheduling config asks for it, the URL is first passed through
 * OkHttpAndWebViewLancet.handleWebViewUrl. Window focus changes are forwarded to
 * TTClipboardManager.
 */
package com.ss.android.bytedcert.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import app.util.device.AppUtils;
import compat.ui.app.CertBaseActivity;

public class NewPageActivity extends CertBaseActivity {
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.byted_activity_new_page);
        AppUtils.setStatusBarColor(this, -1);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("web_url");
        String stringExtra2 = intent.getStringExtra("web_title");
        ((ImageView) findViewById(R.id.return_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewPageActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.bar_text)).setText(stringExtra2);
        WebView webView = (WebView) findViewById(R.id.new_page_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled, while file access is explicitly turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // Any WebViewClient keeps link navigation inside this WebView rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded through the wrapper's targetObject, which here is the webView passed
        // in.
        Context createInstance = Context.createInstance(webView, this, "com/ss/android/bytedcert/activities/NewPageActivity", "onCreate", "");
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        // A null config or any checkL0Params other than 1 skips the URL rewrite.
        if (schedulingConfig != null && schedulingConfig.checkL0Params == 1) {
            try {
                stringExtra = OkHttpAndWebViewLancet.handleWebViewUrl(stringExtra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((WebView) createInstance.targetObject).loadUrl(stringExtra);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        // The clipboard manager is notified of the focus change both before and after the
        // Context.createInstance call.
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
        Context.createInstance(this, this, "com/ss/android/bytedcert/activities/NewPageActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(z);
    }
}

// Stand-in for the QQ open SDK (Tencent, not served by any registry): the entry object that hands a
// share (to QQ or Qzone) to the QQ app. This stand-in sends the share's text and link (or its one
// local image) to the QQ app by a system share intent, and reads the answer back in
// onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class Tencent {
    /** The request code a share to QQ is started with. */
    public static final int REQUEST_QQ_SHARE = 10103;
    /** The request code a share to Qzone is started with. */
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return null;
        }
        return new Tencent(appId, context, authorities);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    /**
     * Reports a share's answer to listener: RESULT_OK is complete, anything else a cancel. False
     * when requestCode is not a share request of this SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data == null || data.getExtras() == null ? "" : data.getExtras().toString());
            } else {
                listener.onCancel();
            }
        }
        return true;
    }

    private void send(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        if (activity == null || params == null) {
            if (listener != null) {
                listener.onError(new UiError(-6, "invalid params", "activity or params is null"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        String localImage = params.getString("imageLocalUrl");
        if (TextUtils.isEmpty(localImage)) {
            ArrayList<String> images = params.getStringArrayList("imageUrl");
            if (images != null && !images.isEmpty() && images.get(0) != null && !images.get(0).startsWith("http")) {
                localImage = images.get(0);
            }
        }
        if (!TextUtils.isEmpty(localImage)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localImage)));
        } else {
            intent.setType("text/plain");
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(value);
            }
        }
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (!TextUtils.isEmpty(params.getString("title"))) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", e.toString()));
            }
        }
    }
}

/*
 * Implements sharing to QZone through the Tencent QQ SDK. Each share method checks the content's
 * required fields; if one is missing it sets errorCode and returns false. Otherwise it builds a
 * Bundle keyed by "req_type" and passes it to publishToQzone (image, text, video) or shareToQzone
 * (link, mini program). Both of those add the app name, pick the newest activity from
 * ActivityStack or fall back to the context, and pass the SDK QZoneChannelHandler's static
 * listener, so results reach that handler. The tencent field stays null when no QQ id is set;
 * canShare reports 10016 in that case, and a share call made anyway throws inside the try block,
 * where the exception is only logged.
 */
package j.g.x0.a.b.b.b.qzone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.android.pi.R;
import com.tencent.tauth.Tencent;

import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.b.b.stub.ShareStub;
import app.listener2.AuthListener;
import app.listener2.PageListener;
import app.share3.IntentShareChannel;
import app.share.ShareController;
import app.share2.ImageShareHelper;
import app.share2.ShareHelper;
import app.share.util2.ActivityStack;
import app.share.util2.AppUtils;
import app.share.util2.Logger2;
import app.share.util2.ToastUtils;

import java.util.ArrayList;

public class QZoneChannel extends IntentShareChannel {
    /**
     * Null when no QQ id is configured; canShare checks it before any share method uses it.
     */
    public Tencent tencent;

    public QZoneChannel(Context context) {
        super(context);
        String qqID = ShareController.Holder.INSTANCE.getQqId();
        // Returning early leaves tencent null, so later share attempts are refused by canShare
        // with 10016.
        if (TextUtils.isEmpty(qqID)) {
            return;
        }
        // The third argument is the file provider authority that the SDK uses for local files,
        // built from the package name plus a fixed suffix.
        tencent = Tencent.createInstance(qqID, context.getApplicationContext(),
                context.getPackageName() + ".ug.sdk.share.fileprovider");
    }

    @Override
    public boolean shareImage(final ShareContent content) {
        // A missing image URL sets errorCode 10051 and returns false without touching the SDK.
        if (TextUtils.isEmpty(content.getImageUrl())) {
            errorCode = 10051;
            return false;
        }
        ImageShareHelper imageShareHelper = new ImageShareHelper();
        // A local path is published at once; otherwise the helper fetches the image and the
        // publish happens in its callback, after this method has already returned true.
        if (imageShareHelper.isLocalPath(content.getImageUrl())) {
            shareSingleImage(content.getImageUrl());
        } else {
            imageShareHelper.shareImage(content, new AuthListener() {
                @Override
                public void onResult(String data) {
                    shareSingleImage(data);
                }

                @Override
                public void onCancel() {
                    // The method has already returned true by now, so a cancelled fetch is
                    // reported through ShareData instead of errorCode.
                    ShareData.report(10055, content);
                }
            }, false);
        }
        return true;
    }

    public void shareSingleImage(String imagePath) {
        // Uses the same request type as shareText, with the single image passed as a one-element
        // list under "imageUrl".
        Bundle params = intBundle("req_type", 3);
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imagePath);
        params.putStringArrayList("imageUrl", imageList);
        publishToQzone(params);
    }

    @Override
    public boolean canShare(final ShareContent content) {
        if (tencent == null) {
            ShareData.report(10016, content);
            return false;
        }
        // A missing QQ app reports 10011 and shows a toast; returning false stops the share before
        // any SDK call.
        if (!tencent.isQQInstalled(context)) {
            ShareData.report(10011, content);
            ToastUtils.showToastWithIcon(context, 105, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_qq_not_install);
            return false;
        }
        return true;
    }

    @Override
    public String getChannelPackage() {
        return "com.tencent.mobileqq";
    }

    @Override
    public boolean shareLink(final ShareContent content) {
        // The target URL is checked before the title, so content missing both gets 10022, not
        // 10021.
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(content.getTitle())) {
            errorCode = 10021;
            return false;
        }
        // Request type 1 is a link share; summary and image are added only when non-empty, and the
        // image goes in as a list.
        Bundle params = intBundle("req_type", 1);
        params.putString("title", content.getTitle());
        if (!TextUtils.isEmpty(content.getText())) {
            params.putString("summary", content.getText());
        }
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            ArrayList<String> list = new ArrayList<>();
            list.add(content.getImageUrl());
            params.putStringArrayList("imageUrl", list);
        }
        params.putString("targetUrl", content.getTargetUrl());
        shareToQzone(params);
        return true;
    }

    @Override
    public boolean shareFile(final ShareContent content) {
        // File sharing is not supported on this channel: every call sets 10030 and fails.
        errorCode = 10030;
        return false;
    }

    @Override
    public boolean rejectShareTarget(final ShareContent content) {
        Payload extraParams = content.getExtraParams();
        // A null payload is treated like a missing extra, so both cases fail the check below with
        // 10080.
        Object stub = extraParams == null ? null : extraParams.extra;
        if (stub == null || !(stub instanceof ShareStub)) {
            errorCode = 10080;
            return false;
        }
        // The mini program id and path are not available here, so both stay null
        String wxProgramID = null;
        if (TextUtils.isEmpty(wxProgramID)) {
            errorCode = 10084;
            return false;
        }
        String wxProgramPath = null;
        if (TextUtils.isEmpty(wxProgramPath)) {
            errorCode = 10086;
            return false;
        }
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(content.getImageUrl())) {
            errorCode = 10023;
            return false;
        }

        Bundle params = intBundle("req_type", 7);
        params.putString("imageUrl", content.getImageUrl());
        params.putString("targetUrl", content.getTargetUrl());
        params.putString("mini_program_appid", wxProgramID);
        params.putString("mini_program_path", wxProgramPath);
        params.putString("mini_program_type", "3");
        if (!TextUtils.isEmpty(content.getTitle())) {
            params.putString("title", content.getTitle());
        }
        if (!TextUtils.isEmpty(content.getText())) {
            params.putString("summary", content.getText());
        }
        shareToQzone(params);
        return true;
    }

    @Override
    public boolean shareText(final ShareContent content) {
        // The title, not the text, becomes the post's summary; an empty title sets 10041.
        if (TextUtils.isEmpty(content.getTitle())) {
            errorCode = 10041;
            return false;
        }

        Bundle params = intBundle("req_type", 3);
        params.putString("summary", content.getTitle());
        publishToQzone(params);
        return true;
    }

    @Override
    public boolean shareVideoUrl(final ShareContent shareContent) {
        // With a video URL, the helper downloads it and the publish runs in its callback, so true
        // here only means the download started; an empty URL sets 10061.
        if (!TextUtils.isEmpty(shareContent.getVideoUrl())) {
            new ShareHelper().downloadAndShareVideo(shareContent, new PageListener() {
                @Override
                public void onResult(String data) {
                    Bundle params = new Bundle();
                    // Request type 4 posts a video by local path, taken from the helper's result.
                    params.putInt("req_type", 4);
                    params.putString("videoPath", data);
                    publishToQzone(params);
                }

                @Override
                public void onDismiss() {
                    ShareData.report(10066, shareContent);
                }
            });
            return true;
        }
        errorCode = 10061;
        return false;
    }


    /**
     * 发表说说到 Qzone
     */
    public final void publishToQzone(Bundle parm) {
        // Falls back to the app_name string resource when the app label is empty.
        String appName = AppUtils.getAppLabel(context);
        String qzoneAppName = appName;
        if (TextUtils.isEmpty(appName)) {
            qzoneAppName = context.getString(R.string.app_name);
        }
        parm.putString("appName", qzoneAppName);
        try {
            // The newest activity in ActivityStack hosts the SDK screen; with an empty stack the
            // context is cast, and a non-Activity context throws a ClassCastException that the
            // catch block logs.
            Activity activity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
            if (activity == null) {
                activity = (Activity) context;
            }
            tencent.publishToQzone(activity, parm, QZoneChannelHandler.listener);
            // Reached only when the SDK call returns without throwing.
            notifyShareResult();
        } catch (Exception e) {
            Logger2.logError("Logger", e.toString());
        }
    }

    /**
     * Same app name and activity handling as publishToQzone, but it calls the SDK's shareToQzone;
     * shareLink and rejectShareTarget use it.
     */
    public final void shareToQzone(Bundle params) {
        String appName = AppUtils.getAppLabel(context);
        String qzoneAppName = appName;
        if (TextUtils.isEmpty(appName)) {
            qzoneAppName = context.getString(R.string.app_name);
        }
        params.putString("appName", qzoneAppName);
        try {
            Activity activity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
            if (activity == null) {
                activity = (Activity) context;
            }
            tencent.shareToQzone(activity, params, QZoneChannelHandler.listener);
            notifyShareResult();
        } catch (Exception e) {
            Logger2.logError("Logger", e.toString());
        }
    }

    /**
     * A bundle holding one int, e.g. the QQ request type ("req_type").
     */
    private static Bundle intBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}

/*
 * Shares content to the QQ app through the Tencent SDK, with one method per content kind, each
 * validating its input before building a request bundle. A validation failure sets errorCode and
 * returns false. A true return means the share was started, and the outcome arrives later. Link,
 * audio and image requests go through shareWithBundle, which adds the app name and calls shareToQQ
 * from the topmost tracked activity; remote images are first fetched to a local path by
 * ImageShareHelper. Downloaded files are sent with a plain ACTION_SEND intent instead of the SDK,
 * and shareFile always declines with 10030.
 */
package j.g.x0.a.b.b.b.qzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.android.pi.R;
import com.tencent.tauth.Tencent;

import app.share.ShareController;
import app.share.util2.ActivityStack;
import app.share.util2.AppUtils;
import app.share.util2.ShareUtils;
import app.share.util2.Logger2;
import app.share.util2.ToastUtils;
import app.share2.FileShareHelper;
import app.share2.ImageShareHelper;
import app.share3.IntentShareChannel;
import app.listener2.AuthListener;
import app.listener2.LoginListener;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.b.b.stub.ShareStub;

public class QqShareHandler extends IntentShareChannel {
    /**
     * Stays null when no QQ id is configured; canShare then reports 10016 and returns false.
     */
    public Tencent tencent;

    public QqShareHandler(Context context) {
        super(context);
        String qqId = ShareController.Holder.ImageLoader.getQqId();
        if (!TextUtils.isEmpty(qqId)) {
            // The authority is the host package name plus ".ug.sdk.share.fileprovider", so package
            // a.b gives "a.b.ug.sdk.share.fileprovider".
            tencent = Tencent.createInstance(qqId, context.getApplicationContext(),
                                             context.getPackageName() + ".ug.sdk.share.fileprovider");
        }
    }

    @Override
    public String getClassName() {
        return "com.tencent.mobileqq.activity.JumpActivity";
    }

    @Override
    public boolean shareImage(final ShareContent shareContent) {
        // An image URL is required; without one, errorCode becomes 10051 and nothing is started.
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            errorCode = 10051;
            return false;
        }
        // The bundle is final so the download callback can finish filling it after this method
        // returns.
        final Bundle bundle = intBundle("req_type", 5);
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            ImageShareHelper imageShareHelper = new ImageShareHelper();
            // A local path is used as it is; otherwise the image is fetched first and the share
            // happens in the callback, after this method has already returned true.
            if (imageShareHelper.isLocalPath(shareContent.getImageUrl())) {
                bundle.putString("imageLocalUrl", shareContent.getImageUrl());
                shareWithBundle(bundle);
            } else {
                imageShareHelper.shareImage(shareContent, new AuthListener() {
                    @Override public void onResult(String localPath) {
                        bundle.putString("imageLocalUrl", localPath);
                        shareWithBundle(bundle);
                    }

                    // A cancelled download reports 10055 and shares nothing, unlike the link and
                    // audio paths, which still share without an image.
                    @Override public void onCancel() {
                        ShareData.report(10055, shareContent);
                    }
                }, false);
            }
        }
        return true;
    }

    @Override
    public boolean canShare(ShareContent shareContent) {
        // Checks run in order: no SDK instance reports 10016, then QQ not installed reports 10011
        // and shows a toast; both return false.
        if (tencent == null) {
            ShareData.report(10016, shareContent);
            return false;
        }
        if (!tencent.isQQInstalled(context)) {
            ShareData.report(10011, shareContent);
            ToastUtils.showToastWithIcon(context, 105,
                                         R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_qq_not_install);
            return false;
        }
        return true;
    }

    @Override
    public boolean rejectShareType(final ShareContent shareContent) {
        // Target URL, audio URL and title are required and checked in that order, so content
        // lacking both target URL and title fails with 10102.
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            errorCode = 10102;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getAudioUrl())) {
            errorCode = 10103;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10101;
            return false;
        }
        // req_type 2 carries the audio URL; summary and image are added only when present.
        final Bundle bundle = intBundle("req_type", 2);
        bundle.putString("targetUrl", shareContent.getTargetUrl());
        bundle.putString("audio_url", shareContent.getAudioUrl());
        bundle.putString("title", shareContent.getTitle());
        if (!TextUtils.isEmpty(shareContent.getText())) {
            bundle.putString("summary", shareContent.getText());
        }
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            ImageShareHelper imageShareHelper = new ImageShareHelper();
            if (imageShareHelper.isLocalPath(shareContent.getImageUrl())) {
                bundle.putString("imageUrl", shareContent.getImageUrl());
                shareWithBundle(bundle);
            } else {
                imageShareHelper.shareImage(shareContent, new AuthListener() {
                    @Override public void onResult(String localPath) {
                        bundle.putString("imageUrl", localPath);
                        shareWithBundle(bundle);
                    }

                    // If the image download is cancelled, the audio share still goes out, just
                    // without imageUrl.
                    @Override public void onCancel() {
                        shareWithBundle(bundle);
                    }
                }, false);
            }
        } else {
            shareWithBundle(bundle);
        }
        return true;
    }

    @Override
    public boolean rejectShareContent(final ShareContent shareContent) {
        // File URL and file name are both required: a missing URL gives 10071 and a missing name
        // gives 10072.
        if (TextUtils.isEmpty(shareContent.getFileUrl())) {
            errorCode = 10071;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getFileName())) {
            errorCode = 10072;
            return false;
        }
        // The download is asynchronous, so true is returned before the file is sent; a cancelled
        // download reports 10073.
        FileShareHelper.Holder.INSTANCE.downloadFile(shareContent, new LoginListener() {
            @Override public void onResult(String path) {
                // Success is reported as 10000 once the file is downloaded, before the send intent
                // starts, and this path never goes through QqResultHandler.listener.
                ShareData.report(10000, shareContent);
                Uri uri = ShareUtils.getFileUriFromPath(path);
                // 以系统分享方式把下载好的文件发给 QQ
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("*/*");
                if (TextUtils.isEmpty("com.tencent.mobileqq.activity.JumpActivity")) {
                    intent.setPackage("com.tencent.mobileqq");
                } else {
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                }
                intent.putExtra("android.intent.extra.STREAM", uri);
                AppUtils.startIntentSafely(context, intent);
            }

            @Override
            public void onCancel() {
                ShareData.report(10073, shareContent);
            }
        });
        return true;
    }

    @Override
    public boolean shareLink(ShareContent shareContent) {
        // Target URL, then title, are required and fail with 10022 or 10021; summary and image are
        // optional.
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10021;
            return false;
        }
        // req_type 1 is the link request; image handling matches the audio path, including sharing
        // without an image when the download is cancelled.
        final Bundle bundle = intBundle("req_type", 1);
        bundle.putString("title", shareContent.getTitle());
        if (!TextUtils.isEmpty(shareContent.getText())) {
            bundle.putString("summary", shareContent.getText());
        }
        bundle.putString("targetUrl", shareContent.getTargetUrl());
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            ImageShareHelper imageShareHelper = new ImageShareHelper();
            if (imageShareHelper.isLocalPath(shareContent.getImageUrl())) {
                bundle.putString("imageUrl", shareContent.getImageUrl());
                shareWithBundle(bundle);
            } else {
                imageShareHelper.shareImage(shareContent, new AuthListener() {
                    @Override public void onResult(String localPath) {
                        bundle.putString("imageUrl", localPath);
                        shareWithBundle(bundle);
                    }

                    @Override public void onCancel() {
                        shareWithBundle(bundle);
                    }
                }, false);
            }
        } else {
            shareWithBundle(bundle);
        }
        return true;
    }

    @Override
    public boolean shareFile(ShareContent shareContent) {
        // No bundle is built; every call declines with 10030.
        errorCode = 10030;
        return false;
    }

    @Override
    public boolean rejectShareTarget(ShareContent shareContent) {
        Payload payload = shareContent.getExtraParams();
        // Only content whose extra params hold a ShareStub in item5 goes on; null params or any
        // other item5 give 10080.
        if (payload != null && (payload.item5 instanceof ShareStub)) {
            // 小程序的 appid 与路径恒为空
            if (TextUtils.isEmpty(null)) {
                errorCode = 10084;
                return false;
            }
            if (TextUtils.isEmpty(null)) {
                errorCode = 10086;
                return false;
            }

            if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
                errorCode = 10022;
                return false;
            }
            if (TextUtils.isEmpty(shareContent.getImageUrl())) {
                errorCode = 10023;
                return false;
            }
            final Bundle bundle = intBundle("req_type", 7);
            bundle.putString("imageUrl", shareContent.getImageUrl());
            bundle.putString("targetUrl", shareContent.getTargetUrl());
            bundle.putString("mini_program_appid", null);
            bundle.putString("mini_program_path", null);
            bundle.putString("mini_program_type", "3");
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                bundle.putString("title", shareContent.getTitle());
            }
            if (!TextUtils.isEmpty(shareContent.getText())) {
                bundle.putString("summary", shareContent.getText());
            }
            shareWithBundle(bundle);
            return true;
        }
        errorCode = 10080;
        return false;
    }

    public void shareWithBundle(Bundle bundle) {
        // A null bundle is ignored without setting errorCode or reporting anything.
        if (bundle == null) {
            return;
        }
        // appName falls back to the app_name string resource when the app label is empty.
        String applicationName = AppUtils.getAppLabel(context);
        if (TextUtils.isEmpty(applicationName)) {
            applicationName = context.getString(R.string.app_name);
        }
        bundle.putString("appName", applicationName);

        try {
            // QQ 分享要求从 Activity 调用
            Activity currentActivity;
            // The most recently added entry of ActivityStack.activities is used as the calling
            // activity.
            if (ActivityStack.activities.isEmpty()) {
                currentActivity = null;
            } else {
                currentActivity = ActivityStack.activities.getLast();
            }
            if (currentActivity == null) {
                currentActivity = (Activity) context; // 获取不到当前Activity时，强转为 Activity
            }
            // notifyShareResult runs only if shareToQQ returns without throwing. Any exception,
            // including a failed cast of a non-Activity context, is only logged.
            tencent.shareToQQ(currentActivity, bundle, QqResultHandler.listener);
            notifyShareResult();
        } catch (Exception e) {
            Logger2.logError("Logger", e.toString());
        }
    }

    @Override
    public String getChannelPackage() {
        return "com.tencent.mobileqq";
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

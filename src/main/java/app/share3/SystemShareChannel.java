/*
 * Shares through system intents, preferring the default SMS app when the device has one. matches
 * picks text, image or video sharing by content type ordinal and otherwise tries them in that
 * order. Unlike the intent channel it reports no failure codes: each path reports 10000 before or
 * after starting its intent, and network media is fetched by helpers whose callbacks start the
 * intent later.
 */
package app.share3;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import app.listener2.AuthListener;
import app.listener2.PageListener;
import app.share2.ImageShareHelper;
import app.share2.ShareHelper;
import app.share.util2.AppUtils;
import app.share.util2.ShareUtils;

public class SystemShareChannel extends ShareChannelBase {

    public SystemShareChannel(Context context) {
        super(context);
    }

    @Override
    public String getChannelPackage() {
        return "system";
    }

    @Override
    public boolean canShare(ShareContent content) {
        // Always true; matches here does not call it.
        return true;
    }

    @Override
    public boolean matches(ShareContent content) {
        this.shareContent = content;
        boolean result;
        Context context = this.context;

        // Ordinals 1, 2 and 4 match the text, image and video cases in IntentShareChannel. The
        // fallback stops at the first true result, and shareText returns true whenever its intent
        // starts, so image and video are tried only after a failed text start.
        switch (content.getShareContentType().ordinal()) {
            case 1:
                result = shareText(content);
                break;
            case 2:
                result = shareImage(content);
                break;
            case 4:
                result = shareVideo(content);
                break;
            default:
                result = shareText(content) || shareImage(content) || shareVideo(content);
        }

        return result;
    }

    public final String formatShareText(String title, String targetUrl) {
        // Nulls are replaced by empty strings before both values are passed, title first, to the
        // format resource.
        if (title == null) {
            title = "";
        }
        if (targetUrl == null) {
            targetUrl = "";
        }
        return String.format(context.getString(R.string.share_sdk_system_share_fmt_new2), title, targetUrl);
    }

    public final boolean shareText(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String content_t = formatShareText(content.getTitle(), content.getTargetUrl());
        intent.putExtra(Intent.EXTRA_TEXT, content_t);
        // Without a default SMS app the intent has no package and can resolve to any app that
        // handles ACTION_SEND.
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        if (defaultSmsPackage != null) {
            intent.setPackage(defaultSmsPackage);
        }
        // The success event is sent before the start attempt, so it is recorded even when no app
        // takes the intent.
        ShareData.report(10000, content);
        return AppUtils.startIntentSafely(context, intent);
    }

    public final boolean shareImage(ShareContent content) {
        // An empty image url fails without any report.
        if (TextUtils.isEmpty(content.getImageUrl())) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        if (defaultSmsPackage != null) {
            intent.setPackage(defaultSmsPackage);
        }
        // Local paths go straight into the stream extra as a file uri. HTTP urls are fetched by
        // ImageShareHelper, whose callback adds the stream and starts the same intent, while
        // cancelling does nothing.
        if (!ShareUtilsKt.isHttpUrl(content.getImageUrl())) {
            intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUriFromPath(content.getImageUrl()));
            ShareData.report(10000, content);
            return AppUtils.startIntentSafely(context, intent);
        }
        final ImageShareHelper imageShareHelper = new ImageShareHelper();
        imageShareHelper.shareImage(content, new AuthListener() {
            @Override
            public void onResult(String imagePath) {
                intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUriFromPath(imagePath));
                ShareData.report(10000, content);
                AppUtils.startIntentSafely(context, intent);
            }

            @Override
            public void onCancel() {
            }
        }, false);
        // True means only that the fetch started.
        return true;
    }

    public final boolean shareVideo(ShareContent content) {
        if (TextUtils.isEmpty(content.getVideoUrl())) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        if (defaultSmsPackage != null) {
            intent.setPackage(defaultSmsPackage);
        }
        final ShareHelper shareHelper = new ShareHelper();
        // Every non-empty video url, local or remote, goes through downloadAndShareVideo;
        // dismissing the download reports nothing.
        shareHelper.downloadAndShareVideo(content, new PageListener() {

            @Override
            public void onResult(String videoPath) {
                intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUriFromPath(videoPath));
                ShareData.report(10000, content);
                AppUtils.startIntentSafely(context, intent);
            }

            @Override
            public void onDismiss() {

            }
        });
        // Returns true before the download result is known.
        return true;
    }
}

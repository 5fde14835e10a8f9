/*
 * Shares content to one target app through Android intents. matches routes the content by its type
 * to a share method, and each method either starts an intent, starts an asynchronous download, or
 * records a failure code. Subclasses supply link, image and file sharing, the target package and,
 * optionally, a class. Share methods set errorCode on their failure paths, and matches reports
 * that code when the chosen method returns false; a successful start reports 10000 from inside the
 * method.
 */
package app.share3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import app.listener2.PageListener;
import app.share2.ShareHelper;
import app.share.util2.AppUtils;

public abstract class IntentShareChannel extends ShareChannelBase {

    /**
     * Not reset at the start of matches, so a failure path that sets no code reports 10014 or the
     * code left by an earlier call.
     */
    public int errorCode = 10014;

    public IntentShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean matches(ShareContent content) {
        // Stored before any check, so notifyShareResult can reach this content even when sharing
        // is refused.
        this.shareContent = content;
        // A refusal returns false without reporting an error code.
        if (!canShare(content))
            return false;
        boolean result = false;
        if (context == null) {
            errorCode = 10012;
        } else {
            // Routing uses the enum ordinal, so reordering the content type constants changes
            // which method runs. Ordinals 5 to 7 always fail with their own code, 8 fails with
            // 10200, and any higher ordinal tries every form.
            switch (content.getShareContentType().ordinal()) {
                case 0:
                    result = shareLink(content);
                    break;
                case 1:
                    result = shareText(content);
                    break;
                case 2:
                    result = shareImage(content);
                    break;
                case 3:
                    result = shareFile(content);
                    break;
                case 4:
                    result = shareVideoUrl(content);
                    break;
                case 5:
                    result = rejectShareTarget(content);
                    break;
                case 6:
                    result = rejectShareType(content);
                    break;
                case 7:
                    result = rejectShareContent(content);
                    break;
                case 8:
                    errorCode = 10200;
                    break;
                default:
                    result = shareWithFallback(content);
            }
        }
        // Reached for every false result except a refusal by canShare.
        if (!result)
            ShareData.report(errorCode, content);
        return result;
    }

    /**
     * Tries every share form in turn until one succeeds.
     */
    public boolean shareWithFallback(ShareContent content) {
        // Stops at the first method that returns true. The three reject methods always return
        // false and only leave their codes behind, and 10200 then replaces the last one.
        boolean ok = shareLink(content)
                || shareFile(content)
                || shareText(content)
                || shareImage(content)
                || shareVideoUrl(content)
                || rejectShareTarget(content)
                || rejectShareType(content)
                || rejectShareContent(content);
        if (!ok) {
            errorCode = 10200;
        }
        return ok;
    }

    public boolean rejectShareType(ShareContent content) {
        errorCode = 10085;
        return false;
    }

    public boolean rejectShareContent(ShareContent content) {
        errorCode = 10100;
        return false;
    }

    public boolean rejectShareTarget(ShareContent content) {
        errorCode = 10070;
        return false;
    }

    public boolean shareText(ShareContent content) {
        // The title is sent as the text body; an empty or null title fails with 10041.
        String text = content.getTitle();
        if (TextUtils.isEmpty(text)) {
            errorCode = 10041;
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Without a class name the intent is limited to the channel package; with one it targets
        // that exact component.
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getChannelPackage());
        } else {
            intent.setClassName(getChannelPackage(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (AppUtils.startIntentSafely(context, intent)) {
            ShareData.report(10000, content);
            return true;
        }
        // No code is set here, so matches reports whatever errorCode already holds.
        return false;
    }

    public abstract boolean shareImage(ShareContent content);

    public boolean shareVideoUrl(ShareContent content) {
        if (TextUtils.isEmpty(content.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }
        // Non-HTTP values are resolved to a MediaStore uri and shared at once; HTTP urls are
        // downloaded first.
        if (!ShareUtilsKt.isHttpUrl(content.getVideoUrl())) {
            Uri uri = ShareUtilsKt.getMediaStoreUri(context, content.getVideoUrl(), true);
            if (shareVideoUri(uri)) {
                ShareData.report(10000, content);
                return true;
            }
            return false;
        }
        final ShareHelper helper = new ShareHelper();
        // The download finishes later: onResult shares the local copy and reports 10000 only if
        // the intent starts, and onDismiss reports 10066.
        helper.downloadAndShareVideo(content, new PageListener() {
            @Override
            public void onResult(String localPath) {
                Uri uri = ShareUtilsKt.getMediaStoreUri(context, localPath, true);
                if (shareVideoUri(uri)) {
                    ShareData.report(10000, content);
                }
            }

            @Override
            public void onDismiss() {
                ShareData.report(10066, content);
            }
        });
        // True is returned before the download completes, so matches never reports a failure for
        // this path.
        return true;
    }

    public boolean shareVideoUri(Uri videoUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getChannelPackage());
        } else {
            intent.setClassName(getChannelPackage(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        return AppUtils.startIntentSafely(context, intent);
    }

    public abstract boolean shareFile(ShareContent content);

    public abstract boolean shareLink(ShareContent content);

    /**
     * Null by default, which makes both intent builders target only the package.
     */
    public String getClassName() {
        return null;
    }

    public void notifyShareResult() {
        // Reports an error for the stored content's channel type; does nothing when no content or
        // callback is set.
        if (shareContent != null && shareContent.getEventCallBack() != null) {
            shareContent.getEventCallBack().onShareError(shareContent.getShareChanelType());
        }
    }
}

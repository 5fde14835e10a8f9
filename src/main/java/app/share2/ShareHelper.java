/*
 * Starts sharing a ShareContent. shareWithCallback does one of two things: with a PageListener it
 * hands over the content's video URL, and with no listener it launches the channel's package and
 * reports event 10000. downloadAndShareVideo uses the last activity in ActivityStack as host. A
 * URL that ShareUtilsKt.isHttpUrl rejects goes straight to shareWithCallback. An HTTP URL gets a
 * progress dialog, and a SaveVideoTask runs on the shared executor.
 */
package app.share2;

import android.app.Activity;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import app.executor2.ExecutorHolder;
import app.listener2.PageListener;
import app.share.ShareController;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import app.share.dialog.ShareDialog;
import app.share.util2.ActivityStack;
import app.share.util2.HashUtils;
import app.share.util2.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ShareHelper {
    /**
     * Any exception from dismiss is printed and swallowed, including the NullPointerException a
     * null dialog causes, so callers need no guard.
     */
    public static void dismissDialog(final ShareDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareWithCallback(final Activity context, final ShareContent content, final PageListener listener) {
        if (content == null) {
            return;
        }

        // When a listener is present, nothing is launched or reported: the listener gets the video
        // URL if there is one, else onDismiss.
        if (listener != null) {
            if (!TextUtils.isEmpty(content.getVideoUrl())) {
                listener.onResult(content.getVideoUrl());
            } else {
                listener.onDismiss();
            }
        } else {
            ShareUtils.launchSharePackage(context, content.getShareChanelType());
            ShareData.report(10000, content);
        }
    }

    /**
     * content and listener must not be null, because both are used before any check. Every early
     * exit calls listener.onDismiss, except when no progress dialog can be obtained.
     */
    public void downloadAndShareVideo(final ShareContent content, final PageListener listener) {
        String url = content.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            listener.onDismiss();
            return;
        }
        // An empty stack means there is no host activity.
        Activity topActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
        if (topActivity == null) {
            listener.onDismiss();
        } else {
            if (!ShareUtilsKt.isHttpUrl(url)) {
                this.shareWithCallback(topActivity, content, listener);
            } else {
                Activity activity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
                if (!TextUtils.isEmpty(content.getVideoUrl()) && activity != null) {
                    url = content.getVideoUrl();
                    ShareDialog dialog;
                    // A dialog supplied by the content is preferred over the one from
                    // ShareController's factory. When neither yields a dialog, the method returns
                    // without notifying the listener.
                    if ((dialog = content.getDownloadProgressDialog()) == null && (dialog = ShareController.Holder.ImageLoader.getDownloadProgressDialog(activity)) == null) {
                        return;
                    }

                    // The task gets only a weak reference, so it does not by itself keep the
                    // dialog reachable.
                    WeakReference<ShareDialog> dialogRef = new WeakReference<>(dialog);
                    String cacheDir = ShareUtilsKt.getShareCacheDir();
                    if (!TextUtils.isEmpty(content.getVideoName())) {
                        String fileName = content.getVideoName();
                        // The cancel listener and the task receive the same file name, cache
                        // directory and URL, so both refer to the same cached file.
                        dialog.setOnCancelListener(new ShareCancelListener(this, content, fileName, cacheDir, url));
                        ExecutorHolder.executor.submit(new SaveVideoTask(this, content, fileName, cacheDir, url, dialogRef, activity, listener));
                    } else {
                        // no video name given: derive the file name from the url and cache dir
                        String fileName = String.format(Locale.getDefault(), "%d.mp4", HashUtils.md5HashCode(url, cacheDir));
                        // The %d format writes the hash as a decimal number, so a hash of 12345
                        // names the file 12345.mp4.
                        dialog.setOnCancelListener(new ShareCancelListener(this, content, fileName, cacheDir, url));
                        ExecutorHolder.executor.submit(new SaveVideoTask(this, content, fileName, cacheDir, url, dialogRef, activity, listener));
                    }
                } else {
                    listener.onDismiss();
                }
            }
        }
    }
}

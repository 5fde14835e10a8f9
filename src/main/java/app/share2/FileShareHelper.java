/*
 * Gives a LoginListener a shareable file path, downloading remote files first. downloadFile
 * cancels when the URL is empty or no activity is on ActivityStack, and passes non-HTTP URLs
 * straight to resolveFileUrl. For other URLs it picks a progress dialog, wires its cancel action,
 * and submits a DownloadTask to the shared executor. DownloadCallback later calls resolveFileUrl
 * with the local path. A single instance lives in Holder.
 */
package app.share2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import app.executor2.ExecutorHolder;
import app.listener2.LoginListener;
import app.share.ShareController;
import app.share.dialog.ShareDialog;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.util2.ActivityStack;

import java.lang.ref.WeakReference;

public class FileShareHelper {
    private FileShareHelper() {
    }

    public static class Holder {
        public static FileShareHelper INSTANCE = new FileShareHelper();
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the DownloadCallback steps after
     * this call still run.
     */
    public static void dismissDialog(ShareDialog shareDialog) {
        try {
            shareDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resolveFileUrl(final ShareContent shareContent, final LoginListener callback) {
        if (shareContent == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        // With a null callback nothing happens; otherwise a non-empty file URL goes to onResult
        // and an empty or null one to onCancel.
        if (callback != null) {
            if (!TextUtils.isEmpty(shareContent.getFileUrl())) {
                callback.onResult(shareContent.getFileUrl());
            } else {
                callback.onCancel();
            }
        }
    }

    public void downloadFile(final ShareContent shareContent, final LoginListener callback) {
        // shareContent and callback must be non-null here, since neither is null-checked before
        // use.
        String fileUrl = shareContent.getFileUrl();
        if (TextUtils.isEmpty(fileUrl)) {
            callback.onCancel();
            return;
        }
        // The most recently added activity on ActivityStack hosts the dialog and toasts; an empty
        // stack cancels.
        Activity activity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
        if (activity == null) {
            callback.onCancel();
            return;
        }

        // Anything not recognised as an HTTP URL, such as a local file path, is treated as already
        // local and delivered without a download.
        if (!ShareUtilsKt.isHttpUrl(fileUrl)) {
            resolveFileUrl(shareContent, callback);
            return;
        }

        final Activity finalActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
        if (TextUtils.isEmpty(shareContent.getFileUrl()) || finalActivity == null) {
            callback.onCancel();
            return;
        }

        // A dialog supplied by the content comes first; otherwise ShareController builds one for
        // the activity, and if neither exists the share is canceled.
        ShareDialog shareDialog = shareContent.getDownloadProgressDialog();
        if (shareDialog == null) {
            shareDialog = ShareController.Holder.INSTANCE.getDownloadProgressDialog(finalActivity);
            if (shareDialog == null) {
                callback.onCancel();
                return;
            }
        }
        final WeakReference<ShareDialog> shareDialogRef = new WeakReference<>(shareDialog);

        final String shareDir = ShareUtilsKt.getShareCacheDir();
        final String fileName = shareContent.getFileName();
        final String fileUrlInner = shareContent.getFileUrl();

        // If the user cancels the dialog, the same content, name, directory and URL are passed to
        // dispatchShare.
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShareController.Holder.INSTANCE.dispatchShare(shareContent, fileName, shareDir, fileUrlInner);
            }
        });

        DownloadTask downloadTask = new DownloadTask(this, shareContent, fileName, shareDir, fileUrlInner, shareDialogRef, callback, finalActivity);
        // Returns at once; the callback's outcome arrives later through DownloadCallback.
        ExecutorHolder.executor.submit(downloadTask);
    }
}

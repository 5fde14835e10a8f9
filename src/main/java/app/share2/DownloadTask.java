/*
 * Carries everything one file download needs from FileShareHelper.downloadFile to a background
 * executor. When run, it records the start time and hands the download to ShareController with a
 * DownloadCallback that reads these fields back.
 */
package app.share2;

import android.app.Activity;

import app.listener2.LoginListener;
import app.share.ShareController;
import j.g.x0.a.b.a.model.ShareContent;

import java.lang.ref.WeakReference;

public class DownloadTask implements Runnable {
    final FileShareHelper owner;

    final ShareContent shareContent;
    final String fileName;
    final String shareDir;
    final String fileUrl;
    /**
     * Holds the progress ShareDialog weakly so a pending download does not keep it alive; every
     * reader must null-check get().
     */
    final WeakReference dialogRef;
    final LoginListener listener;
    final Activity activity;

    public DownloadTask(FileShareHelper owner, ShareContent shareContent, String fileName, String shareDir, String fileUrl, WeakReference dialogRef, LoginListener listener, Activity activity) {
        this.owner = owner;
        this.shareContent = shareContent;
        this.fileName = fileName;
        this.shareDir = shareDir;
        this.fileUrl = fileUrl;
        this.dialogRef = dialogRef;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        ShareController.Holder.INSTANCE.dispatchShareWithCallback(this.shareContent, this.fileName, this.shareDir, this.fileUrl, new DownloadCallback(this, start));
    }
}

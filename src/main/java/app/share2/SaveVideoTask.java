/*
 * Runnable that downloads a video through dispatchShareWithCallback and then shares the file
 * through a ShareHelper, passing a page callback along. Status callbacks forward START, SUCCESS,
 * FAILED or CANCELED to the share content's event callback and move the progress dialog held by
 * weak reference. They also report the outcome and elapsed time. Success shares right away and
 * then dismisses the dialog, with no delay, media-store copy or cache record. onError and onFinish
 * dismiss the dialog, call the page callback's onDismiss and show a failure toast.
 */
package app.share2;

import android.app.Activity;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.listener2.PageListener;
import app.share.ShareController;
import app.share.dialog.ShareDialog;
import j.g.x0.a.b.a.listener.StatusListener;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.TaskState;
import app.share.util2.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SaveVideoTask implements Runnable {

    public final ShareContent shareModel;
    public final String fileName;
    public final String directory;
    public final String videoUrl;
    /**
     * Weak so this task does not keep the dialog alive; each use checks get() first.
     */
    public final WeakReference<ShareDialog> dialogRef;
    public final Activity activity;
    /**
     * May be null; it is passed to shareWithCallback on success and receives onDismiss on failure
     * or onFinish.
     */
    public final PageListener callback;
    public final ShareHelper controller;

    public SaveVideoTask(ShareHelper controller, ShareContent shareModel, String fileName, String directory, String videoUrl, WeakReference<ShareDialog> dialogRef, Activity activity, PageListener callback) {
        this.controller = controller;
        this.shareModel = shareModel;
        this.fileName = fileName;
        this.directory = directory;
        this.videoUrl = videoUrl;
        this.dialogRef = dialogRef;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Elapsed values are measured from here, covering the whole dispatch; started at 2000 ms
        // and ended at 2600 ms, 600 is reported.
        long startTime = System.currentTimeMillis();
        ShareController.Holder.ImageLoader.dispatchShareWithCallback(shareModel, fileName, directory, videoUrl, new StatusListener() {

            @Override
            public void onStart() {
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.START, videoUrl, shareModel);
                }
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().show();
                }
            }

            @Override
            public void onProgress(int percent) {
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().setPosition(percent);
                }
            }

            // onRetry is handled as the success outcome and is reported with code 0.
            @Override
            public void onRetry() {
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.SUCCESS, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(0,
                        videoUrl, System.currentTimeMillis() - startTime);
                ShareUtilsKt.reportVideoDownloadDuration(0,
                        videoUrl, System.currentTimeMillis() - startTime);
                // The local path is rebuilt from directory and file name; directory "/videos" and
                // name "a.mp4" give "/videos/a.mp4" where the separator is a slash.
                String path = directory + File.separator + fileName;
                if (shareModel != null) {
                    shareModel.setVideoUrl(path);
                    // Sharing starts before the dialog is dismissed; with null share content
                    // nothing is shared, but the dialog is still dismissed.
                    controller.shareWithCallback(activity, shareModel, callback);
                }
                if (dialogRef != null && dialogRef.get() != null) {
                    ShareHelper.dismissDialog(dialogRef.get());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.FAILED, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(1,
                        videoUrl, System.currentTimeMillis() - startTime);
                ShareUtilsKt.reportVideoDownloadDuration(1,
                        videoUrl, System.currentTimeMillis() - startTime);
                if (dialogRef != null && dialogRef.get() != null) {
                    ShareHelper.dismissDialog(dialogRef.get());
                }
                // The page callback hears that the flow ended without sharing, after the dialog
                // has been closed.
                if (callback != null) {
                    callback.onDismiss();
                }
                ToastUtils.showToast(activity, 5, R.string.share_sdk_video_share_save_failed);
            }

            // onFinish forwards CANCELED with code 2 and, unlike onRetry and onError, skips the
            // duration report.
            @Override
            public void onFinish() {
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.CANCELED, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(2,
                        videoUrl, System.currentTimeMillis() - startTime);
                if (dialogRef != null && dialogRef.get() != null) {
                    ShareHelper.dismissDialog(dialogRef.get());
                }
                if (callback != null) {
                    callback.onDismiss();
                }
                ToastUtils.showToast(activity, 6, R.string.share_sdk_video_share_save_failed);
            }
        });
    }
}

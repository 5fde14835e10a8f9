package app.share2;

import android.app.Activity;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.ShareController;
import app.share.cache.VideoCacheManager;
import app.share.dialog.ShareDialog;
import j.g.x0.a.b.a.listener.StatusListener;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.TaskState;
import app.share.util2.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Runs on the executor and maps download status callbacks to the progress dialog, state events and
 * reports. startTime is the base for every reported duration.
 */
public class VideoDownloadTask implements Runnable {

    public final ShareContent shareModel;
    public final String fileName;
    public final String directory;
    public final String videoUrl;
    public final WeakReference<ShareDialog> dialogRef;
    public final Activity activity;
    public final String savedPath;
    public final VideoShareManager owner;

    public VideoDownloadTask(VideoShareManager owner, ShareContent shareModel, String fileName, String directory, String videoUrl, WeakReference<ShareDialog> dialogRef, Activity activity, String savedPath) {
        this.owner = owner;
        this.shareModel = shareModel;
        this.fileName = fileName;
        this.directory = directory;
        this.videoUrl = videoUrl;
        this.dialogRef = dialogRef;
        this.activity = activity;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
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

            // This callback is handled as success. The bar is set to 100, result code 0 is
            // reported, and the file is copied to the media store and recorded.
            @Override
            public void onRetry() {
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().setPosition(100);
                }
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.SUCCESS, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(0, videoUrl, System.currentTimeMillis() - startTime);
                ShareUtilsKt.reportVideoDownloadDuration(0, videoUrl, System.currentTimeMillis() - startTime);
                ShareUtilsKt.copyFileToMediaStore(activity, savedPath, false);
                VideoCacheManager.Holder.INSTANCE.saveRecord(fileName, false);
                // Posting on the owner's handler lets DownloadCancelListener remove this post. The
                // delay comes from config and defaults to 0 ms. Only then is the dialog dismissed
                // and the local path shared.
                owner.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogRef != null && dialogRef.get() != null) {
                            VideoShareManager.dismissDialog(dialogRef.get());
                        }
                        if (shareModel != null) {
                            shareModel.setVideoUrl(savedPath);
                            owner.shareVideoDirectly(activity, shareModel);
                        }
                    }
                }, (int) ShareController.Holder.ImageLoader.getConfigValue("download_success_share_delay", 0));
            }

            // Failure reports code 1 with a duration and shows toast type 5. Nothing is shared.
            @Override
            public void onError(Throwable e) {
                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.FAILED, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(1, videoUrl, System.currentTimeMillis() - startTime);
                ShareUtilsKt.reportVideoDownloadDuration(1, videoUrl, System.currentTimeMillis() - startTime);
                if (dialogRef != null && dialogRef.get() != null) {
                    VideoShareManager.dismissDialog(dialogRef.get());
                }
                ToastUtils.showToast(activity, 5, R.string.share_sdk_video_share_save_failed);
            }

            // Treated as cancellation. It reports code 2 without a duration report and shows toast
            // type 6.
            @Override
            public void onFinish() {

                if (shareModel != null && shareModel.getEventCallBack() != null) {
                    shareModel.getEventCallBack().onStateChanged(TaskState.CANCELED, videoUrl, shareModel);
                }
                ShareUtilsKt.reportVideoDownload(2, videoUrl, System.currentTimeMillis() - startTime);
                if (dialogRef != null && dialogRef.get() != null) {
                    VideoShareManager.dismissDialog(dialogRef.get());
                }
                ToastUtils.showToast(activity, 6, R.string.share_sdk_video_share_save_failed);
            }
        });
    }
}

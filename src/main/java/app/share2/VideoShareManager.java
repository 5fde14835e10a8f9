/*
 * Decides how a video from share content reaches the user: shared as is, reused from an earlier
 * download, or downloaded first and then shared. downloadAndShare picks the path; after a
 * storage-permission check it starts the download on the shared executor with a cancel listener on
 * the progress dialog. shareVideoDirectly scans the file into the media library, then launches the
 * share target or shows a share dialog, limited by a config count kept in preferences. mainHandler
 * is the main-thread handler that DownloadTask and DownloadCancelListener reach through their
 * owner reference.
 */
package app.share2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.executor2.ExecutorHolder;
import app.share.ShareController;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import app.share.cache.VideoCacheManager;
import app.share.dialog.ShareDialog;
import app.share.dialog.ShareWindowShowable;
import app.share.item.ContentType;
import j.g.x0.a.b.a.listener.StringCallback;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.panel3.ShareDialogView;
import app.share.ui.presenter.SaveGuideController;
import app.share.util2.ActivityStack;
import app.share.util2.HashUtils;
import app.share.util2.ShareConfig;
import app.share.util2.ShareUtils;
import app.share.util2.ToastUtils;
import app.token.check.ShareComponentRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoShareManager {

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns false only when nothing can start: null content, an empty video URL, or an empty
     * activity stack. true means a share or permission check was started, not that it succeeded.
     */
    public boolean downloadAndShare(ShareContent shareModel) {
        if (shareModel == null) {
            return false;
        }
        String videoUrl = shareModel.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }

        Activity activity = null;
        if (!ActivityStack.activities.isEmpty()) {
            // The most recent entry of the activity stack hosts the dialogs and toasts.
            activity = ActivityStack.activities.getLast();
        }
        if (activity == null) {
            return false;
        }

        final Activity shareActivity = activity;
        // A non-HTTP URL, or a callback whose shouldDownload() returns false, goes straight to
        // sharing with no download.
        if (!ShareUtilsKt.isHttpUrl(videoUrl) || (shareModel.getVideoDialogCallback() != null && !shareModel.getVideoDialogCallback().shouldDownload())) {
            // 走已有逻辑，不下载直接分享
            shareVideoDirectly(activity, shareModel);
            return true;
        }
        // 走新的逻辑，先下载再分享
        ShareUtils.checkStoragePermission(activity, shareModel, new StringCallback() {
            // The download path runs from onCancel of the permission callback, while onResult only
            // shows a toast; the URL is read again from the content at this point.
            @Override
            public void onCancel() {
                if (shareActivity != null && shareModel != null && !TextUtils.isEmpty(shareModel.getVideoUrl())) {
                    String videoUrl = shareModel.getVideoUrl();
                    ShareDialog dialog = shareModel.getDownloadProgressDialog();
                    // The content's own progress dialog wins over the one from ImageLoader; with
                    // neither, the method returns and nothing is downloaded.
                    if (dialog == null) {
                        dialog = ShareController.Holder.ImageLoader.getDownloadProgressDialog(shareActivity);
                        if (dialog == null) {
                            return;
                        }
                    }
                    WeakReference<ShareDialog> dialogRef = new WeakReference<>(dialog);
                    String dir = ShareUtilsKt.getShareDirectory();
                    // An empty share directory also ends the flow without any message.
                    if (!TextUtils.isEmpty(dir)) {
                        String targetName;
                        if (!TextUtils.isEmpty(shareModel.getVideoName())) {
                            targetName = shareModel.getVideoName();
                        } else {
                            // Without a video name, the file name is a hash of URL and directory
                            // formatted as a number with an .mp4 suffix.
                            targetName = String.format(Locale.getDefault(), "%d.mp4", HashUtils.md5HashCode(videoUrl, dir));
                        }
                        String path = dir + File.separator + targetName;
                        // A file already at the target path is reused: it is copied to the media
                        // store, recorded in the cache and shared at once, with no dialog or
                        // download.
                        if (new File(path).exists()) {
                            ShareUtilsKt.copyFileToMediaStore(shareActivity, path, false);
                            VideoCacheManager.Holder.INSTANCE.saveRecord(targetName, false);
                            shareModel.setVideoUrl(path);
                            shareVideoDirectly(shareActivity, shareModel);
                        } else {
                            // The cancel listener is attached before the task is submitted, so a
                            // cancel during the download is already handled.
                            dialog.setOnCancelListener(new DownloadCancelListener(VideoShareManager.this, shareModel, targetName, dir, videoUrl));
                            ExecutorHolder.executor.submit(new VideoDownloadTask(VideoShareManager.this, shareModel, targetName, dir, videoUrl, dialogRef, shareActivity, path));
                        }
                    }
                }
            }

            @Override
            public void onResult(String cachePath) {
                ToastUtils.showToast(shareActivity, 7, R.string.share_sdk_video_share_save_failed);
            }
        });
        return true;
    }

    public void shareVideoDirectly(Activity activity, ShareContent shareModel) {
        if (shareModel == null) {
            return;
        }
        String videoPath = shareModel.getVideoUrl();
        // Scanning with the mp4 MIME type makes the file visible to the media library before any
        // sharing step.
        MediaScannerConnection.scanFile(activity, new String[]{videoPath}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, null);
        if ((shareModel.getVideoDialogCallback() == null || !shareModel.getVideoDialogCallback().shouldShareDirectly())) {
            // A limit of -1, the fallback passed here, means the dialog is shown every time and no
            // count is kept.
            if (((Integer) ShareController.Holder.ImageLoader.getConfigValue("save_video_continue_share_dialog_times", -1)) == -1) {
                showShareDialog(activity, shareModel);
                return;
            }

            int count = ShareConfig.getInstance().preferences.getInt("show_share_video_continue_share_dialog", 0);
            // With a limit of 3, counts 0, 1 and 2 show the dialog and store 1, 2 and 3; from then
            // on the share target is launched directly.
            if (count >= (Integer) ShareController.Holder.ImageLoader.getConfigValue("save_video_continue_share_dialog_times", -1)) {
                // 达到最大弹窗次数，直接分享
                ShareUtils.launchSharePackage(activity, shareModel.getShareChanelType());
                ShareData.report(10000, shareModel);
            } else {
                // 未达到最大弹窗次数，次数加1
                SharedPreferences.Editor editor = ShareConfig.getInstance().preferences.edit();
                editor.putInt("show_share_video_continue_share_dialog", count + 1);
                editor.apply();
                // 弹出分享窗口
                showShareDialog(activity, shareModel);
            }
        } else {
            ShareUtils.launchSharePackage(activity, shareModel.getShareChanelType());
            ShareData.report(10000, shareModel);
        }
    }

    /**
     * Reads the activity, dialog and share config back from a SaveGuideController built around the
     * chosen dialog, so the checks below use the controller's fields.
     */
    public final void showShareDialog(Activity activity, ShareContent shareModel) {
        // 优先使用分享内容自带的弹窗，否则依次从两个工厂中获取
        ShareWindowShowable dialog = shareModel.getVideoShareDialog();
        if (dialog == null) {
            RecognizeTokenDialogFactory dialogFactory = ShareController.Holder.ImageLoader.dialogFactory;
            if (dialogFactory != null) {
                dialog = dialogFactory.getVideoShareDialog(activity);
            }
            if (dialog == null) {
                RecognizeTokenDialogFactory uiConfig = ShareComponentRegistry.getUiConfig();
                if (uiConfig != null) {
                    dialog = uiConfig.getVideoShareDialog(activity);
                }
            }
            if (dialog == null) {
                return;
            }
        }
        SaveGuideController controller = new SaveGuideController(activity, shareModel, dialog);
        // 页面仍存活时才展示弹窗并上报
        Activity guideActivity = controller.activityRef.get();
        if (guideActivity != null && !guideActivity.isFinishing()) {
            ShareWindowShowable guideDialog = controller.dialog;
            // The dialog is cast to ShareDialogView, so any other ShareWindowShowable here throws
            // ClassCastException.
            if (guideDialog != null) {
                ((ShareDialogView) guideDialog).show();
            }
            // The event callback hears a normal-token video SHOW after the go_share dialog event
            // is sent.
            ShareUtilsKt.sendDialogShowEvent(controller.shareConfig, "go_share");
            if (controller.shareConfig.getEventCallBack() != null) {
                controller.shareConfig.getEventCallBack().onShareEvent(TokenType.TOKEN_NORMAL, ViewAction.SHOW, ContentType.VIDEO, controller.shareConfig);
            }
        }
    }

    /**
     * Any exception from dismiss() is caught and printed, so a failed dismissal never reaches the
     * download callbacks that call this.
     */
    public static void dismissDialog(ShareDialog downloadProgressDialog) {
        try {
            downloadProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

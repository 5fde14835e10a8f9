/*
 * Turns the status events of one DownloadTask into share-flow updates. Each event passes a
 * TaskState to the content's event callback when one exists. Terminal events also report an
 * outcome code with elapsed time, close the progress dialog and notify the task's listener. The
 * dialog is held weakly, so every dialog step is skipped once it has been collected. On success
 * the content's file URL is rewritten to the local copy and handed back to the owning
 * FileShareHelper for delivery.
 */
package app.share2;

import com.bytedance.android.pi.R;

import app.share.dialog.ShareDialog;
import app.share.util2.ToastUtils;
import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.listener.StatusListener;
import j.g.x0.a.b.a.model.TaskState;

import java.io.File;

public class DownloadCallback implements StatusListener {
    private final DownloadTask task;
    /**
     * Set by DownloadTask.run just before dispatch, so every elapsed time reported below runs from
     * dispatch to the terminal event.
     */
    private final long startTime;

    public DownloadCallback(DownloadTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    // Download was canceled.
    @Override
    public void onFinish() {
        if (this.task.shareContent != null && this.task.shareContent.getEventCallBack() != null) {
            this.task.shareContent.getEventCallBack().onStateChanged(TaskState.CANCELED, this.task.fileUrl, this.task.shareContent);
        }

        // Outcome codes passed to reportFileDownload in this class: 0 success, 1 error, 2 cancel.
        ShareUtilsKt.reportFileDownload(2, this.task.fileUrl, System.currentTimeMillis() - this.startTime);
        if (this.task.dialogRef != null && this.task.dialogRef.get() != null) {
            FileShareHelper.dismissDialog((ShareDialog)this.task.dialogRef.get());
        }

        if (this.task.listener != null) {
            // Cancel and error both end in listener.onCancel; besides the state and report code,
            // only the toast type differs (2 here, 3 for error).
            this.task.listener.onCancel();
        }

        ToastUtils.showToast(this.task.activity, 2, R.string.share_sdk_file_share_save_failed);
    }

    @Override
    public void onError(Throwable throwable) {
        if (this.task.shareContent != null && this.task.shareContent.getEventCallBack() != null) {
            this.task.shareContent.getEventCallBack().onStateChanged(TaskState.FAILED, this.task.fileUrl, this.task.shareContent);
        }

        ShareUtilsKt.reportFileDownload(1, this.task.fileUrl, System.currentTimeMillis() - this.startTime);
        if (this.task.dialogRef != null && this.task.dialogRef.get() != null) {
            FileShareHelper.dismissDialog((ShareDialog)this.task.dialogRef.get());
        }

        if (this.task.listener != null) {
            this.task.listener.onCancel();
        }

        ToastUtils.showToast(this.task.activity, 3, R.string.share_sdk_file_share_save_failed);
    }

    @Override
    public void onProgress(int position) {
        // Progress goes only to the dialog; the event callback and listener hear nothing of it.
        if (this.task.dialogRef != null && this.task.dialogRef.get() != null) {
            ((ShareDialog)this.task.dialogRef.get()).setPosition(position);
        }

    }

    @Override
    public void onStart() {
        if (this.task.shareContent != null && this.task.shareContent.getEventCallBack() != null) {
            this.task.shareContent.getEventCallBack().onStateChanged(TaskState.START, this.task.fileUrl, this.task.shareContent);
        }

        // The dialog is shown on this start event, not when the task is submitted.
        if (this.task.dialogRef != null && this.task.dialogRef.get() != null) {
            ((ShareDialog)this.task.dialogRef.get()).show();
        }

    }

    // Download succeeded: point the content at the saved file and pass it on.
    @Override
    public void onRetry() {
        if (this.task.shareContent != null && this.task.shareContent.getEventCallBack() != null) {
            this.task.shareContent.getEventCallBack().onStateChanged(TaskState.SUCCESS, this.task.fileUrl, this.task.shareContent);
        }

        ShareUtilsKt.reportFileDownload(0, this.task.fileUrl, System.currentTimeMillis() - this.startTime);
        // Builds the local path from the task's directory and name, e.g. shareDir "/cache/share"
        // and fileName "a.pdf" give "/cache/share/a.pdf" with Android's "/" separator.
        String fileUrl = this.task.shareDir + File.separator + this.task.fileName;
        if (this.task.shareContent != null) {
            this.task.shareContent.setFileUrl(fileUrl);
            // resolveFileUrl sees the now non-empty local path and passes it to listener.onResult;
            // when shareContent is null the listener is not told of success.
            this.task.owner.resolveFileUrl(this.task.shareContent, this.task.listener);
        }

        if (this.task.dialogRef != null && this.task.dialogRef.get() != null) {
            // Dismissed after the result is delivered, and also when shareContent is null.
            FileShareHelper.dismissDialog((ShareDialog)this.task.dialogRef.get());
        }

    }
}

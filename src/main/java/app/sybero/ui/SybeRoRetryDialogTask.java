/*
 * Shows a non-cancelable retry-or-quit dialog after a liveness step fails, with the title and hint
 * text taken from the processor for that step. Retry re-runs the step through activity.onEvent
 * when verification is enabled. Quit deletes the file named by faceType, reports a liveness
 * failure as both the init result and the auth end, and finishes. Showing the dialog and each
 * click emit a fail-popup event tagged with the step.
 */
package app.sybero.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;

import app.auth.upload.BytedCertManager;
import app.constants.ErrorCodes;
import app.util.device.AppUtils;
import app.verify.result.ApiResponse;

/**
 * 活检：识别失败后「重试-退出」弹窗的渲染任务
 */
public class SybeRoRetryDialogTask implements Runnable {
    public final SybeRoSDKActivity activity;
    public final int step;
    public final String faceType;

    public SybeRoRetryDialogTask(SybeRoSDKActivity activity, int step, String faceType) {
        this.activity = activity;
        this.step = step;
        this.faceType = faceType;
    }

    @Override
    public void run() {
        // Any exception, including one from the processor text lookups, is printed and no dialog
        // is shown.
        try {
            String title = activity.cameraRenderer.processor.getFailureMessage(step);
            String message = activity.cameraRenderer.processor.getHint(step);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.byted_alert_dialog);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            String retry = activity.resources.getString(R.string.byted_detect_retry);
            String quit = activity.resources.getString(R.string.byted_cancle);
            builder.setPositiveButton(retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.reportUploadFailPopup("retry", step);
                    // With sVerifyEnabled false, retry only reports the click; the dialog still
                    // closes, since an AlertDialog button click dismisses it.
                    if (!BytedCertManager.sVerifyEnabled) {
                        return;
                    }
                    activity.onEvent(faceType, step);
                }
            });
            builder.setNegativeButton(quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.reportUploadFailPopup("quit", step);
                    // faceType is used as the file path given to deleteFile.
                    AppUtils.deleteFile(faceType);
                    activity.certManager.onInitResult(new ApiResponse(ErrorCodes.LIVENESS_FAILED));
                    activity.reportAuthEnd(false, false, ErrorCodes.LIVENESS_FAILED);
                    activity.finish();
                }
            });
            builder.create().show();
            activity.reportUploadFailPopup("alert_show", step);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a non-cancelable dialog on the liveness screen, built from the given title and message,
 * with retry and quit buttons. Showing it sets alertShowing and reports an alert_show event;
 * either button reports its choice and clears the flag. Retry resets the renderer's processor and
 * reapplies the cert config, then either restarts the countdown and detection or reports an init
 * error. Quit finishes the activity with an error pair.
 */
package app.sybero.ui;

import android.content.DialogInterface;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;

import java.util.HashMap;

import app.auth.upload.BytedCertManager;
import app.constants.ErrorCodes;
import app.dialog.EventReporter;
import app.verify.result.ApiResponse;

/**
 * 活检：退出页面前二次确认弹窗的渲染任务
 */
public class SybeRoExitDialogTask implements Runnable {
    public final SybeRoSDKActivity activity;
    public final String title;
    public final String message;
    public final int type;

    public SybeRoExitDialogTask(SybeRoSDKActivity activity, String title, String message, int type) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {
        // Any exception while building or showing the dialog is printed, and no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.byted_alert_dialog);
            builder.setTitle(title);
            builder.setMessage(message);
            // Back presses and outside taps cannot dismiss the dialog, so only the two buttons
            // clear alertShowing.
            builder.setCancelable(false);
            String retry = activity.resources.getString(R.string.byted_face_live_try_more);
            String quit = activity.resources.getString(R.string.byted_face_live_out);
            builder.setPositiveButton(retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.reportFailPopup("retry", type);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("back_result", "back_cancel");
                    EventReporter.report("confirm_back_popup", map);
                    activity.alertShowing = false;
                    // sReflectionLoaded is set true during the reset and set back to false only
                    // when both steps succeed; on error it stays true.
                    BytedCertManager.sReflectionLoaded = true;
                    // The detector is reset and takes the refreshed config; a non-zero code from
                    // either step is the error.
                    int error = activity.cameraRenderer.processor.reset();
                    if (error == 0) {
                        error = activity.cameraRenderer.getProcessorIndex(activity.certConfig);
                    }
                    if (error != 0) {
                        // The response carries NETWORK_ERROR, while the processor's own non-zero
                        // code goes in detailErrorCode.
                        ApiResponse response = new ApiResponse(ErrorCodes.NETWORK_ERROR);
                        response.detailErrorCode = error;
                        activity.certManager.onInitResult(response);
                    } else {
                        // Both setProgress and the progress field get the full countdown;
                        // postInvalidate then schedules a redraw, which works from any thread.
                        activity.countDownButton.setProgress(activity.certConfig.countdownSeconds);
                        activity.countDownButton.progress = activity.certConfig.countdownSeconds;
                        activity.countDownButton.postInvalidate();
                        // Detection resumes with the next frame.
                        BytedCertManager.detectState = 1;
                        BytedCertManager.sRetryLimit = 1;
                        BytedCertManager.sReflectionLoaded = false;
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.reportFailPopup("quit", type);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("back_result", "back_confirm");
                    EventReporter.report("confirm_back_popup", map);
                    activity.alertShowing = false;
                    // Quit always reports -1006 as the detail code, paired with the message text,
                    // or with the title when type is 2.
                    int detailCode = -1006;
                    Pair<Integer, String> apiError = new Pair<>(detailCode, message);
                    // type 2 reports the title instead of the message
                    if (type == 2) {
                        apiError = new Pair<>(detailCode, title);
                    }
                    activity.finishWithError(apiError);
                }
            });
            builder.create().show();
            // alertShowing is set only after show() returns, so an exception in create or show
            // leaves it unchanged.
            activity.alertShowing = true;
            activity.reportFailPopup("alert_show", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

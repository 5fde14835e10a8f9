/*
 * Close-button handler for the photo screen: switches the flash off if it is on, then finishes
 * with a false result.
 */
package app.sybero.ui;

import android.view.View;

import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

public class CloseClickListener implements View.OnClickListener {

    public final OCRTakePhotoActivity activity;

    public CloseClickListener(OCRTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击关闭时，如果闪光灯处于开启态，先将其关闭。
        if (activity.previewState == 1) {
            // The state is reset before the flash-off task is posted, so the flag already reads
            // off.
            activity.previewState = 0;
            activity.runOnUiThread(new FlashOffRunnable(activity));
        }
        // Closing always reports a false result before the activity ends.
        activity.setResultStatus(false);
        activity.finish();
    }
}

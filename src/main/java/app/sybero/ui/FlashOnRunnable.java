/*
 * Runnable that turns on the torch of the activity's camera preview; the flash toggle handler
 * posts it to the UI thread.
 */
package app.sybero.ui;

import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

public class FlashOnRunnable implements Runnable {

    public final OCRTakePhotoActivity activity;

    public FlashOnRunnable(OCRTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.preview.turnOnTorch();
    }
}

/*
 * Flash button handler that flips the activity's previewState between 1 (on) and 0 (off). It swaps
 * the button icon to match and posts the matching flash runnable to the UI thread.
 */
package app.sybero.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

public class FlashToggleClickListener implements View.OnClickListener {

    public final OCRTakePhotoActivity activity;

    public FlashToggleClickListener(OCRTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any value other than 1 counts as off and switches the flash on.
        if (activity.previewState != 1) {
            activity.previewState = 1;
            Drawable drawable = activity.resources.getDrawable(R.mipmap.byted_poweron);
            activity.ledImage.setImageDrawable(drawable);
            activity.runOnUiThread(new FlashOnRunnable(activity));
        } else if (activity.previewState == 1) {
            activity.previewState = 0;
            Drawable drawable = activity.resources.getDrawable(R.mipmap.byted_poweroff);
            activity.ledImage.setImageDrawable(drawable);
            activity.runOnUiThread(new FlashOffRunnable(activity));
        }
    }
}

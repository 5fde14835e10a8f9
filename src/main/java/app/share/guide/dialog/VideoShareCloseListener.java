/*
 * Close icon listener for VideoShareDialog; dismissing before the continue button sets the saved
 * flag makes the dialog report a cancel.
 */
package app.share.guide.dialog;

import android.view.View;

/**
 * Guide dialog listener
 */
public class VideoShareCloseListener implements View.OnClickListener {

    public final VideoShareDialog dialog;

    public VideoShareCloseListener(VideoShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

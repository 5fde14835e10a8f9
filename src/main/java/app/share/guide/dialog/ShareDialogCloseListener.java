/*
 * Click listener that dismisses the GuideDialog it was built with; it keeps no other state and
 * reports nothing.
 */
package app.share.guide.dialog;

import android.view.View;

/**
 * Guide dialog listener
 */
public class ShareDialogCloseListener implements View.OnClickListener {

    public final GuideDialog dialog;

    public ShareDialogCloseListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

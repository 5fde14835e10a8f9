/*
 * Click listener that closes the given TokenImageDialog by calling its dismiss method when the
 * clicked view is tapped.
 */
package app.share.guide.dialog;

import android.view.View;

/**
 * Guide dialog listener
 */
public class DialogDismissListener implements View.OnClickListener {

    public final TokenImageDialog dialog;

    public DialogDismissListener(TokenImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

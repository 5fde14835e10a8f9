/*
 * Close icon listener for TokenTextDialog; dismissing without a prior copy makes the dialog report
 * a cancel.
 */
package app.share.guide.dialog;

import android.view.View;

/**
 * Guide dialog listener
 */
public class TokenTextCloseListener implements View.OnClickListener {

    public final TokenTextDialog dialog;

    public TokenTextCloseListener(TokenTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

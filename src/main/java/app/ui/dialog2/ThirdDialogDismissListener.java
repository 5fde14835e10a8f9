/*
 * Closes a TipsDialog when a view it is attached to is clicked, by calling dismiss on the dialog
 * it holds.
 */
package app.ui.dialog2;

import android.view.View;
import app.ui.dialog.FullScreenDialog;

public final class ThirdDialogDismissListener implements View.OnClickListener {
    public final TipsDialog dialog;

    public ThirdDialogDismissListener(TipsDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }

    @Override
    public final void onClick(View view) {
        // Widening to FullScreenDialog compiles only because TipsDialog is a subtype of it.
        FullScreenDialog fullScreenDialog = this.dialog;
        fullScreenDialog.dismiss();
    }
}

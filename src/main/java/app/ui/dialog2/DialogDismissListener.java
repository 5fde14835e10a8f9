/*
 * Closes a ResourceSelectDialog when a view it is attached to is clicked, by calling dismiss on
 * the dialog it was built with.
 */
package app.ui.dialog2;

import android.view.View;
import app.ui.dialog.FullScreenDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final ResourceSelectDialog dialog;

    public DialogDismissListener(ResourceSelectDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }

    @Override
    public final void onClick(View view) {
        // Widening to FullScreenDialog compiles only because ResourceSelectDialog is a subtype of
        // it.
        FullScreenDialog fullScreenDialog = this.dialog;
        fullScreenDialog.dismiss();
    }
}

/*
 * Click listener that closes the confirm dialog it was constructed with; the clicked view is
 * ignored, so one instance can serve any button.
 */
package app.party.dialog;

import android.view.View;

import app.ui.dialog.FullScreenDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public DismissClickListener(ConfirmDialog confirmDialog) {
        super();
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        FullScreenDialog dialog = this.dialog;
        // A null dialog fails this check and throws before dismiss is reached.
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }
}

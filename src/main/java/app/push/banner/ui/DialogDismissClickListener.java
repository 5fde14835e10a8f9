/*
 * Click handler that dismisses the PushDialog it holds; any view it is set on closes that dialog.
 */
package app.push.banner.ui;

import android.view.View;

import app.ui.dialog.FullScreenDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final PushDialog dialog;

    public DialogDismissClickListener(PushDialog pushDialog) {
        this.dialog = pushDialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is handled through its FullScreenDialog type; dismiss is the only call made
        // on it.
        FullScreenDialog pushDialog = this.dialog;
        Intrinsics.checkNotNullParameter(pushDialog, "this$0");
        pushDialog.dismiss();
    }
}

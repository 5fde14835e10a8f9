/*
 * Wraps a click listener so that a click first runs the given listener and then dismisses the
 * dialog that the ConfirmDialogBuilder holds.
 */
package app.dialog.confirm;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDismissWrapper implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The caller's handler goes first and dismissal second, so an exception from the handler
        // leaves the dialog open.
        clickListener.onClick(view);
        dialog.dialog.dismiss();
    }

    public ClickDismissWrapper(View.OnClickListener clickListener, ConfirmDialogBuilder dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    public final View.OnClickListener clickListener;

    public final ConfirmDialogBuilder dialog;
}

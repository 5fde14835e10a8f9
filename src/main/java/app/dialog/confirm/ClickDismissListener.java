/*
 * Wraps a click listener so that a click on a confirm-dialog button first runs the given listener
 * and then dismisses the dialog held by the ConfirmDialogBuilder.
 */
package app.dialog.confirm;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDismissListener implements View.OnClickListener {

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The wrapped listener runs before dismissal, so it still sees the dialog showing; if it
        // throws, the dismiss on the next line is skipped.
        clickListener.onClick(view);
        dialog.dialog.dismiss();
    }

    public ClickDismissListener(View.OnClickListener clickListener, ConfirmDialogBuilder dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    public final View.OnClickListener clickListener;

    public final ConfirmDialogBuilder dialog;
}

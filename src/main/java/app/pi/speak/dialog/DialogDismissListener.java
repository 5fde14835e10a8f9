/*
 * Clears the flow controller's mcDialog reference when the dialog is dismissed, so the controller
 * stops pointing at a dialog that has closed.
 */
package app.pi.speak.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final RequestRostrumFlowCtrl presenter;

    public DialogDismissListener(RequestRostrumFlowCtrl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        RequestRostrumFlowCtrl this$0 = this.presenter;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.mcDialog = null;
    }
}

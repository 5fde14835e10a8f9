/*
 * When a TipsDialog2 is cancelled, this listener turns the cancel into a dismissal tagged with
 * reason "lost_focus".
 */
package app.dialog.tips;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class PopupCancelListener implements DialogInterface.OnCancelListener {

    public final void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The incoming dialogInterface is ignored; the stored TipsDialog2 is the one dismissed.
        dialog.dismissWithReason("lost_focus");
    }

    public PopupCancelListener(TipsDialog2 dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog2 dialog;
}

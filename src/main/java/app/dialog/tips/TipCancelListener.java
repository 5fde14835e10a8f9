/*
 * Converts a cancel of a TipsDialog into a dismissal with reason "lost_focus", so cancels go
 * through the same dismissal path.
 */
package app.dialog.tips;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class TipCancelListener implements DialogInterface.OnCancelListener {

    public final void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The DialogInterface argument is not used; dismissal always targets the stored
        // TipsDialog.
        dialog.dismissWithReason("lost_focus");
    }

    public TipCancelListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog dialog;
}

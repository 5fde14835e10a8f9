/*
 * Dismisses a TipsDialog with reason "auto" when run, but only while the dialog is still showing.
 */
package app.dialog.tips;

import kotlin.jvm.internal.Intrinsics;

public final class TipAutoDismissTask implements Runnable {

    public final void run() {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Skipping a hidden dialog keeps a late timer from dismissing a second time after the user
        // closed the tip.
        if (dialog.isShowing()) {
            dialog.dismissWithReason("auto");
        }
    }

    public TipAutoDismissTask(TipsDialog dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog dialog;
}

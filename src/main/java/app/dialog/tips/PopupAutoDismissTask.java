/*
 * Dismisses a TipsDialog2 with reason "auto" when run, typically from a delayed post, and only if
 * the dialog is still showing.
 */
package app.dialog.tips;

import kotlin.jvm.internal.Intrinsics;

public final class PopupAutoDismissTask implements Runnable {

    public final void run() {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The guard stops a timer firing after a manual dismissal from dismissing again and
        // reporting a second reason.
        if (dialog.isShowing()) {
            dialog.dismissWithReason("auto");
        }
    }

    public PopupAutoDismissTask(TipsDialog2 dialog) {
        this.dialog = dialog;
    }

    public final TipsDialog2 dialog;
}

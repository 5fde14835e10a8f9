/*
 * When clicked, dismisses the owning LoadConversationDialog, which is held here through its
 * FullScreenDialog type; the clicked view is not used.
 */
package app.room.volume;

import android.view.View;

import app.ui.dialog.FullScreenDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {

    public final LoadConversationDialog owner;

    public DismissClickListener(LoadConversationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FullScreenDialog dialog = this.owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }
}

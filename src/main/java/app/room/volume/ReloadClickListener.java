package app.room.volume;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ReloadClickListener implements View.OnClickListener {

    public final LoadConversationDialog owner;

    public ReloadClickListener(LoadConversationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LoadConversationDialog dialog = this.owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // A click only calls showSimpleProgress on the dialog; the view argument is unused.
        dialog.showSimpleProgress();
    }
}

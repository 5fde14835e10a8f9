/*
 * Click listener that dismisses the room selection dialog passed to its constructor, whichever
 * view fired the click.
 */
package app.party.dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DismissHolderClickListener implements View.OnClickListener {
    public final RoomSelectDialog holder;

    public DismissHolderClickListener(RoomSelectDialog roomSelectDialog) {
        super();
        this.holder = roomSelectDialog;
    }

    @Override
    public final void onClick(View view) {
        RoomSelectDialog holder = this.holder;
        // Throws when the dialog given at construction was null.
        Intrinsics.checkNotNullParameter(holder, "this$0");
        holder.dismiss();
    }
}

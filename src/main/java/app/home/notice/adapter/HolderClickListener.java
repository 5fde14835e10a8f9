/*
 * Click handler for session rows in NotificationAdapter2. It reads the holder from a Ref.ObjectRef
 * at click time, converts its adapter position to a list index by subtracting one, and forwards
 * the index and the matching entry of adapter.getItems() to the holder's onItemClick.
 */
package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Ref;

public final class HolderClickListener implements View.OnClickListener {

    public final Ref.ObjectRef holder;
    public final NotificationAdapter2 adapter;
    public HolderClickListener(Ref.ObjectRef holder, NotificationAdapter2 adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Ignores the click unless getAdapterPosition() is at least 0 and getAdapterPosition() - 1 is below
        // items.size().
        if (((SessionHolder) holder.element).getAdapterPosition() - 1 < adapter.getItems().size()
                && ((SessionHolder) holder.element).getAdapterPosition() >= 0) {
            SessionHolder element = (SessionHolder) holder.element;
            // Passes the holder's itemView rather than the clicked view. For example, adapter
            // position 3 gives index 2, which is accepted when items holds at least 3 entries.
            element.onItemClick(element.itemView, element.getAdapterPosition() - 1,
                    adapter.getItems().get(((SessionHolder) holder.element).getAdapterPosition() - 1));
        }
    }
}

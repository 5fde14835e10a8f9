/*
 * Click handler for session rows in NotificationAdapter. It resolves the holder through a
 * Ref.ObjectRef when the click happens and subtracts one from its adapter position to index
 * getNotifications(). It then calls onItemClick with that index and entry.
 */
package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Ref;

public final class ItemClickListener implements View.OnClickListener {

    public final Ref.ObjectRef holder;
    public final NotificationAdapter adapter;
    public ItemClickListener(Ref.ObjectRef holder, NotificationAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Ignores the click unless getAdapterPosition() is at least 0 and getAdapterPosition() - 1 is below
        // notifications.size().
        if (((SessionHolder) holder.element).getAdapterPosition() - 1 < adapter.getNotifications().size()
                && ((SessionHolder) holder.element).getAdapterPosition() >= 0) {
            SessionHolder element = (SessionHolder) holder.element;
            // Forwards the view that was actually clicked; adapter position 5 reaches
            // notifications element 4 when the list holds at least 5.
            element.onItemClick(view, element.getAdapterPosition() - 1,
                    adapter.getNotifications().get(((SessionHolder) holder.element).getAdapterPosition() - 1));
        }
    }
}

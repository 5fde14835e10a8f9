package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

/**
 * Reads the holder's position at click time, so it acts on whatever item the holder shows then.
 */
public final class ItemHolderClickListener implements View.OnClickListener {

    public final SessionHolder holder;
    public final FriendRecommendAdapter adapter;
    public ItemHolderClickListener(SessionHolder holder, FriendRecommendAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Holder positions are one ahead of the data list indices.
        SessionHolder element = holder;
        // For example, an adapter position of 3 selects items element 2.
        element.onItemClick(element.itemView, element.getAdapterPosition() - 1,
                adapter.getItems().get(holder.getAdapterPosition() - 1));
    }
}

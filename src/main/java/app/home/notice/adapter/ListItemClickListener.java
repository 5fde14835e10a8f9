package app.home.notice.adapter;

import android.view.View;

import app.home.subpage.viewholder.RoomApplyHolder;

/**
 * Same offset rule as the session lists: getAdapterPosition() - 1 indexes dataList.
 */
public final class ListItemClickListener implements View.OnClickListener {

    public final RoomApplyHolder holder;
    public final RoomApplyAdapter adapter;
    public ListItemClickListener(RoomApplyHolder holder, RoomApplyAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Ignores the click unless getAdapterPosition() is at least 0 and getAdapterPosition() - 1 is below
        // dataList.size().
        if (holder.getAdapterPosition() - 1 < adapter.getItems().size() && holder.getAdapterPosition() >= 0) {
            holder.onItemClick(holder.itemView, holder.getAdapterPosition() - 1, adapter.getItems().get(holder.getAdapterPosition() - 1));
        }
    }
}

package app.home.notice.adapter;

import android.view.View;

import app.home.subpage.viewholder.RoomApplyHolder;

/**
 * Same offset rule as the session lists: OooOO0() - 1 indexes dataList.
 */
public final class ListItemClickListener implements View.OnClickListener {

    public final RoomApplyHolder holder;
    public final RoomApplyAdapter adapter;
    public ListItemClickListener(RoomApplyHolder holder, RoomApplyAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Ignores the click unless OooOO0() is at least 0 and OooOO0() - 1 is below
        // dataList.size().
        if (holder.OooOO0() - 1 < adapter.dataList.size() && holder.OooOO0() >= 0) {
            holder.onItemClick(holder.itemView, holder.OooOO0() - 1, adapter.dataList.get(holder.OooOO0() - 1));
        }
    }
}

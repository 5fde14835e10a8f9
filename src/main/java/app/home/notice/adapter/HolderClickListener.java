package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Ref;

/**
 * Reads the holder from the ref at click time.
 */
public final class HolderClickListener implements View.OnClickListener {

    public final Ref.ObjectRef holder;
    public final NotificationAdapter2 adapter;
    public HolderClickListener(Ref.ObjectRef holder, NotificationAdapter2 adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Ignores the click unless OooOO0() is at least 0 and OooOO0() - 1 is below
        // dataList.size().
        if (((SessionHolder) holder.element).OooOO0() - 1 < adapter.dataList.size()
                && ((SessionHolder) holder.element).OooOO0() >= 0) {
            SessionHolder element = (SessionHolder) holder.element;
            // Passes itemView rather than the clicked view.
            element.onItemClick(element.itemView, element.OooOO0() - 1,
                    adapter.dataList.get(((SessionHolder) holder.element).OooOO0() - 1));
        }
    }
}

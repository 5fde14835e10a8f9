package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Ref;

/**
 * Reads the holder from the ref at click time, so it acts on whatever holder the ref holds then.
 */
public final class ItemHolderClickListener implements View.OnClickListener {

    public final Ref.ObjectRef holder;
    public final FriendRecommendAdapter adapter;
    public ItemHolderClickListener(Ref.ObjectRef holder, FriendRecommendAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Holder positions are one ahead of the data list indices.
        SessionHolder element = (SessionHolder) holder.element;
        // For example, an OooOO0() of 3 selects dataList element 2.
        element.onItemClick(element.itemView, element.OooOO0() - 1,
                adapter.dataList.get(((SessionHolder) holder.element).OooOO0() - 1));
    }
}

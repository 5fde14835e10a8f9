/*
 * Click handler bound to a position fixed at construction. That position serves both as the index
 * passed to onItemClick and as the lookup into adapter.getDataList(). Unlike the other row
 * listeners, it applies no minus-one offset and no range check.
 */
package app.home.notice.adapter;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

public final class ViewHolderClickListener implements View.OnClickListener {

    public final SessionHolder holder;
    public final int position;
    public final NormalFriendAdapter adapter;
    public ViewHolderClickListener(
        SessionHolder holder,
        int position,
        NormalFriendAdapter adapter
    ) {
        this.holder = holder;
        this.position = position;
        this.adapter = adapter;
    }

    @Override public final void onClick(final View view) {
        // Does not re-read the holder's current adapter position.
        holder.onItemClick(view, position, adapter.getDataList().get(position));
    }
}

/*
 * Long-press handler for a session row. It maps the holder's current adapter position past the
 * header rows to an item and lets the holder's onItemLongClick decide whether the press is
 * consumed, passing the adapter along.
 */
package app.home.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Intrinsics;

public final class MessageItemLongClickListener implements View.OnLongClickListener {
    public final SessionHolder holder;
    public final SessionListAdapter owner;

    @Override
    public final boolean onLongClick(View view) {
        SessionListAdapter sessionListAdapter = owner;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(sessionListAdapter, "this$0");
        // A header row or an unbound holder gives a negative index and returns false, leaving the
        // press unconsumed. Otherwise the holder receives the header-adjusted index, unlike the
        // click handler.
        if (holder.getAdapterPosition() - sessionListAdapter.headerCount() < 0) {
            return false;
        }
        SessionHolder sessionHolder = holder;
        return sessionHolder.onItemLongClick(sessionHolder.itemView, sessionHolder.getAdapterPosition() - sessionListAdapter.headerCount(), sessionListAdapter.getItems().get(holder.getAdapterPosition() - sessionListAdapter.headerCount()), (RecyclerView.Adapter) sessionListAdapter);
    }

    public MessageItemLongClickListener(SessionHolder holder, SessionListAdapter sessionListAdapter) {
        this.holder = holder;
        this.owner = sessionListAdapter;
    }
}

package app.home.message;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MessageItemLongClickListener implements View.OnLongClickListener {
    public final Ref.ObjectRef holderRef;
    public final SessionListAdapter owner;

    @Override
    public final boolean onLongClick(View view) {
        Ref.ObjectRef objectRef = holderRef;
        SessionListAdapter sessionListAdapter = owner;
        Intrinsics.checkNotNullParameter(objectRef, "$holder");
        Intrinsics.checkNotNullParameter(sessionListAdapter, "this$0");
        // A header row or unbound holder gives a negative index; returning false leaves the long
        // press unhandled.
        if (((SessionHolder) objectRef.element).getAdapterPosition() - sessionListAdapter.headerCount() < 0) {
            return false;
        }
        SessionHolder sessionHolder = (SessionHolder) objectRef.element;
        // Unlike the click listener, the holder receives the header-adjusted index rather than the
        // raw position.
        return sessionHolder.onItemLongClick(sessionHolder.itemView, sessionHolder.getAdapterPosition() - sessionListAdapter.headerCount(), sessionListAdapter.items.get(((SessionHolder) objectRef.element).getAdapterPosition() - sessionListAdapter.headerCount()), sessionListAdapter);
    }

    public MessageItemLongClickListener(Ref.ObjectRef objectRef, SessionListAdapter sessionListAdapter) {
        this.holderRef = objectRef;
        this.owner = sessionListAdapter;
    }
}

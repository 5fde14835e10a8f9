/*
 * Click handler bound to one SessionHolder and a position fixed at construction. It passes the
 * holder's item view, that position and the matching entry of the adapter's user list to the
 * holder's onItemClick.
 */
package app.home.message;

import android.view.View;

import app.home.recommend.viewholder.SessionHolder;

import kotlin.jvm.internal.Intrinsics;

public final class HolderItemClickListener implements View.OnClickListener {
    public final SessionHolder holder;
    public final int position;
    public final SessionListAdapter2 owner;

    @Override
    public final void onClick(View view) {
        SessionHolder sessionHolder = holder;
        // The index is the one captured when the listener was built, not read at click time, so it
        // must still fit the user list when the tap happens.
        int i = position;
        SessionListAdapter2 sessionListAdapter2 = owner;
        Intrinsics.checkNotNullParameter(sessionHolder, "$holder");
        Intrinsics.checkNotNullParameter(sessionListAdapter2, "this$0");
        sessionHolder.onItemClick(sessionHolder.itemView, i, sessionListAdapter2.getUserList().get(i));
    }

    public HolderItemClickListener(SessionHolder sessionHolder, int i, SessionListAdapter2 sessionListAdapter2) {
        this.holder = sessionHolder;
        this.position = i;
        this.owner = sessionListAdapter2;
    }
}

/*
 * Forwards a click on one chat search item to the owning SearchResultAdapter2's extraCallback,
 * with the item and position captured when the listener was built.
 */
package search.adapter;

import android.view.View;

import com.bytedance.android.pi.party.bean.search.ChatObjectInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ChatItemClickListener implements View.OnClickListener {

    public final SearchResultAdapter2 owner;
    public final ChatObjectInfo info;
    public final int position;


    public ChatItemClickListener(SearchResultAdapter2 owner, ChatObjectInfo info, int position) {
        this.owner = owner;

        this.info = info;

        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        SearchResultAdapter2 $this = this.owner;
        ChatObjectInfo $item = this.info;
        int $position = this.position;

        Intrinsics.checkNotNullParameter($this, "this$0");
        // The callback is read at click time, so one set after this listener was created is still
        // used; with none set the click is dropped.
        ItemClickListener<Object> itemClickListener = $this.extraCallback;
        if (itemClickListener != null) {
            itemClickListener.onItemClick($item, $position);
        }
    }
}

/*
 * Forwards a click on a chat object row in a SubResultAdapter to that adapter's itemClickListener,
 * passing the data and the position fixed at construction.
 */
package search.adapter;

import android.view.View;

import com.bytedance.android.pi.party.bean.search.ChatObjectInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ChatObjectClickListener implements View.OnClickListener {

    public final SubResultAdapter owner;

    public final ChatObjectInfo info;
    public final int position;

    public ChatObjectClickListener(SubResultAdapter owner, ChatObjectInfo info, int position) {
        this.owner = owner;
        this.info = info;

        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        SubResultAdapter this_ = this.owner;
        ChatObjectInfo $data = this.info;
        int $position = this.position;

        Intrinsics.checkNotNullParameter(this_, "this$0");
        // Both the adapter and the data must be non-null; the Kotlin check fails otherwise, before
        // the callback is looked up.
        Intrinsics.checkNotNullParameter($data, "$data");
        ItemClickListener<Object> itemClickListener = this_.itemClickListener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick($data, $position);
        }
    }
}

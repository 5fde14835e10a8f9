/*
 * Sends a click on a message search result in SearchResultAdapter2 to that adapter's
 * extraCallback, along with the position recorded when the listener was created.
 */
package search.adapter;

import android.view.View;

import com.bytedance.android.pi.im.model.SearchMessageResult;

import kotlin.jvm.internal.Intrinsics;

public final class SearchMessageClickListener implements View.OnClickListener {
    public final SearchResultAdapter2 owner;

    public final SearchMessageResult result;

    public final int position;

    public SearchMessageClickListener(SearchResultAdapter2 owner, SearchMessageResult result,
                                      int position) {
        this.owner = owner;
        this.result = result;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        SearchResultAdapter2 this_ = owner;
        SearchMessageResult $item = result;
        int $position = position;

        Intrinsics.checkNotNullParameter(this_, "this$0");
        // Looked up per click; a null callback means the click has no effect. The position is not
        // re-read, so it stays the value passed to the constructor.
        ItemClickListener<Object> itemClickListener = this_.extraCallback;
        if (itemClickListener != null) {
            itemClickListener.onItemClick($item, $position);
        }
    }
}

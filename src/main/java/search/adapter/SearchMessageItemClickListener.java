/*
 * Passes a click on a row of SearchMessageAdapter to that adapter's extraCallback with the message
 * result and the position given at construction.
 */
package search.adapter;

import android.view.View;

import com.bytedance.android.pi.im.model.SearchMessageResult;

import kotlin.jvm.internal.Intrinsics;

public final class SearchMessageItemClickListener implements View.OnClickListener {
    public final SearchMessageAdapter owner;

    public final SearchMessageResult result;

    public final int position;

    public SearchMessageItemClickListener(SearchMessageAdapter owner, SearchMessageResult result,
                                          int position) {
        this.owner = owner;
        this.result = result;

        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        SearchMessageAdapter this_ = this.owner;
        SearchMessageResult $item = this.result;
        int $position = this.position;

        Intrinsics.checkNotNullParameter(this_, "this$0");
        // Read on every click, so swapping the adapter's callback takes effect for existing rows;
        // when it is null the click is ignored.
        ItemClickListener<Object> itemClickListener = this_.extraCallback;
        if (itemClickListener != null) {
            itemClickListener.onItemClick($item, $position);
        }
    }
}

/*
 * Turns a click on a composite search result into a call on the owning SearchResultAdapter's
 * OnResultActionListener, passing the result's vertical type and the boolean captured at
 * construction.
 */
package search.adapter;

import android.view.View;

import com.bytedance.android.pi.party.bean.search.CompositeSearchResult;

import kotlin.jvm.internal.Intrinsics;

public final class CompositeResultClickListener implements View.OnClickListener {
    public final SearchResultAdapter owner;

    public final CompositeSearchResult result;

    public final boolean flag;

    public CompositeResultClickListener(SearchResultAdapter owner, CompositeSearchResult result,
                                        boolean flag) {
        this.owner = owner;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public final void onClick(View it) {
        SearchResultAdapter this_ = this.owner;
        CompositeSearchResult $compositeSearchResult = this.result;
        boolean $isFirstSubResult = this.flag;

        Intrinsics.checkNotNullParameter(this_, "this$0");
        // The listener is read when the click happens; if none is set, nothing happens.
        // getVerticalType is also called then, so it reflects the result's state at click time.
        SearchResultAdapter.OnResultActionListener onResultActionListener = this_.listener;
        if (onResultActionListener != null) {
            onResultActionListener.onAction($compositeSearchResult.getVerticalType(),
                    $isFirstSubResult);
        }
    }
}

/*
 * On click, sets scroll position 1 when the parent view's context implements ScrollController.
 * Otherwise the click does nothing.
 */
package app.calendar.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import party.api.ScrollController;

import kotlin.jvm.internal.Intrinsics;

public final class ParentClickListener implements View.OnClickListener {
    public final ViewGroup parent;

    public ParentClickListener(ViewGroup viewGroup) {
        this.parent = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        ViewGroup viewGroup = this.parent;
        Intrinsics.checkNotNullParameter(viewGroup, "$parent");
        ScrollController scrollController = null;
        // The context is usually the hosting activity, so this works only when that activity
        // implements the interface.
        Context context = viewGroup.getContext();
        if (context instanceof ScrollController) {
            scrollController = (ScrollController) context;
        }
        if (scrollController != null) {
            scrollController.setScrollPosition(1);
        }
    }
}

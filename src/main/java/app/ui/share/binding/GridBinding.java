/*
 * Holds views from one FrameLayout-rooted tree: a LinearLayout, three FrameLayouts, a RecyclerView
 * and a TextView; getRoot returns the root frame.
 */
package app.ui.share.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class GridBinding implements ViewBinding {
    public final LinearLayout contentLayout;
    public final FrameLayout frameView;
    public final FrameLayout frameViewB;
    public final FrameLayout frameViewC;
    public final RecyclerView recyclerView;
    public final FrameLayout rootView;
    public final TextView titleView;

    /**
     * No inflate or lookup exists here, so the caller must locate each view itself; arguments are
     * stored as passed, without null checks, and their order differs from the field order.
     */
    public GridBinding(FrameLayout rootView, LinearLayout contentLayout, FrameLayout frameView, FrameLayout frameViewB, FrameLayout frameViewC, RecyclerView recyclerView, TextView titleView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.frameView = frameView;
        this.frameViewB = frameViewB;
        this.frameViewC = frameViewC;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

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
     * Root and the three frame arguments are all FrameLayouts, so a wrong order still compiles;
     * they map to rootView, frameView, frameViewB, frameViewC in turn.
     */
    public GridBinding(FrameLayout rootView2, LinearLayout linearLayout, FrameLayout frameLayout, FrameLayout frameLayout2, FrameLayout frameLayout3, RecyclerView recyclerView2, TextView titleView2) {
        this.rootView = rootView2;
        this.contentLayout = linearLayout;
        this.frameView = frameLayout;
        this.frameViewB = frameLayout2;
        this.frameViewC = frameLayout3;
        this.recyclerView = recyclerView2;
        this.titleView = titleView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

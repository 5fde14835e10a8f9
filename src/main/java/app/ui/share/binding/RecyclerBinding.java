package app.ui.share.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerBinding implements ViewBinding {
    public final View dividerView;
    public final RecyclerView recyclerView;
    public final LinearLayout rootView;
    public final TextView titleView;

    /**
     * The divider is a plain View and comes last, after root, recycler and title, unlike the field
     * order.
     */
    public RecyclerBinding(LinearLayout rootView2, RecyclerView recyclerView2, TextView titleView2, View view) {
        this.rootView = rootView2;
        this.recyclerView = recyclerView2;
        this.titleView = titleView2;
        this.dividerView = view;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

/*
 * View binding for share_item_platforms: a LinearLayout root, the RecyclerView with id
 * share_rv_platforms, the TextView with id share_tv_platform_title and the View with id
 * share_platforms_divider; inflate builds it and getRoot returns the root.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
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

    public RecyclerBinding(LinearLayout rootView, RecyclerView recyclerView, TextView titleView, View dividerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.dividerView = dividerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_item_platforms; with attachToParent the root is also added to parent.
     */
    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so that only the flag below adds the root, while parent still supplies
        // layout params.
        View root = inflater.inflate(R.layout.share_item_platforms, parent, false);
        if (attachToParent) {
            // With the flag set, a null parent throws NullPointerException here.
            parent.addView(root);
        }
        // The root must be a LinearLayout; any id absent from the layout leaves its field null.
        return new RecyclerBinding((LinearLayout) root, root.findViewById(R.id.share_rv_platforms), root.findViewById(R.id.share_tv_platform_title), root.findViewById(R.id.share_platforms_divider));
    }
}

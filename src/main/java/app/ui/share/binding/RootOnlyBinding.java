/*
 * View binding for share_item_bottom_placeholder that keeps only the LinearLayout root; no child
 * view is looked up.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class RootOnlyBinding implements ViewBinding {
    public final LinearLayout rootView;

    public RootOnlyBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_item_bottom_placeholder; with attachToParent the root is also added to parent.
     */
    public static RootOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the flag below alone decides adding; parent still sets the root's
        // layout params.
        View root = inflater.inflate(R.layout.share_item_bottom_placeholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast fails if the layout's top element is not a LinearLayout.
        return new RootOnlyBinding((LinearLayout) root);
    }
}

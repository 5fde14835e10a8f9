/*
 * View binding for share_view_profile_footer: a LinearLayout root plus titleView, the TextView
 * with id share_tv_send_individually; inflate builds it and getRoot returns the root.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleView;

    public TwoViewBinding(LinearLayout rootView, TextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_view_profile_footer; with attachToParent the root is also added to parent.
     */
    public static TwoViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the flag below decides alone; parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.share_view_profile_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A non-LinearLayout root makes the cast throw; a missing id leaves titleView null.
        return new TwoViewBinding((LinearLayout) root, root.findViewById(R.id.share_tv_send_individually));
    }
}

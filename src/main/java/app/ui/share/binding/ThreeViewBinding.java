/*
 * View binding for share_view_party_footer: a LinearLayout root with two TextViews, titleView with
 * id share_tv_create_im_group_after_send and subtitleView with id share_tv_send_individually.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ThreeViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ThreeViewBinding(LinearLayout rootView, TextView titleView, TextView subtitleView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_view_party_footer; with attachToParent the root is also added to parent.
     */
    public static ThreeViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the flag below decides alone, while parent still shapes the root's
        // layout params.
        View root = inflater.inflate(R.layout.share_view_party_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a LinearLayout; an id missing from the layout gives a null text view
        // field.
        return new ThreeViewBinding((LinearLayout) root, root.findViewById(R.id.share_tv_create_im_group_after_send), root.findViewById(R.id.share_tv_send_individually));
    }
}

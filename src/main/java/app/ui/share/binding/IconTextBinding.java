/*
 * View binding for one share_item_platform row: a LinearLayout root, the ImageView with id
 * share_iv_platform_icon and the TextView with id share_tv_platform_name; BitmapUpdateRunnable
 * writes its bitmap into iconView.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class IconTextBinding implements ViewBinding {
    public final ImageView iconView;
    public final LinearLayout rootView;
    public final TextView titleView;

    public IconTextBinding(LinearLayout rootView, ImageView iconView, TextView titleView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_item_platform; with attachToParent the root is also added to parent.
     */
    public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false here so the flag below decides, while parent still supplies the
        // root's layout params.
        View root = inflater.inflate(R.layout.share_item_platform, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A root that is not a LinearLayout makes the cast throw; an id absent from the layout
        // gives a null field.
        return new IconTextBinding((LinearLayout) root, root.findViewById(R.id.share_iv_platform_icon), root.findViewById(R.id.share_tv_platform_name));
    }
}

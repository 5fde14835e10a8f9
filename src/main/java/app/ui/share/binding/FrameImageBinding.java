/*
 * View binding for the share_view_party_header layout: it keeps the FrameLayout root, the
 * ImageView with id share_iv_close and the TextView with id share_tv_title, built by the static
 * inflate and returned through getRoot.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FrameImageBinding implements ViewBinding {
    public final ImageView imageView;
    public final FrameLayout rootView;
    public final TextView titleView;

    public FrameImageBinding(FrameLayout rootView, ImageView imageView, TextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleView = titleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_view_party_header; with attachToParent the root is also added to parent.
     */
    public static FrameImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still lets a non-null parent supply layout params for the
        // root.
        View root = inflater.inflate(R.layout.share_view_party_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's top element to be a FrameLayout; an id missing from the
        // layout yields a null field.
        return new FrameImageBinding((FrameLayout) root, root.findViewById(R.id.share_iv_close), root.findViewById(R.id.share_tv_title));
    }
}

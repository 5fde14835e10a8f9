/*
 * View binding for share_view_profile_header holding the FrameLayout root and the ImageView with
 * id share_iv_close; inflate builds it and getRoot returns the root.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class FrameImageBinding2 implements ViewBinding {
    public final ImageView imageView;
    public final FrameLayout rootView;

    public FrameImageBinding2(FrameLayout rootView2, ImageView imageView2) {
        this.rootView = rootView2;
        this.imageView = imageView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_view_profile_header; with attachToParent the root is also added to parent.
     */
    public static FrameImageBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false so the flag below decides, while parent still shapes the
        // root's layout params.
        View root = inflater.inflate(R.layout.share_view_profile_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a FrameLayout or the cast throws; a missing share_iv_close id leaves
        // imageView null.
        return new FrameImageBinding2((FrameLayout) root, root.findViewById(R.id.share_iv_close));
    }
}

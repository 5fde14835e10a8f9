/*
 * Inflates and binds an image crop page: a background image, a mask, back and OK buttons, a crop
 * frame, a head icon and three dividers under a frame layout root. bind finds every view by id in
 * one loop and passes them to the constructor by index. Four fields are second names for other
 * fields and hold the same view objects, so a change through either name affects the same view.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.android.pi.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import androidx.viewbinding.ViewBinding;

public final class GalleryBinding implements ViewBinding {
    public final WeirdImageView avatar;
    public final ImageView badgeImage;
    public final TextView captionText;
    public final ImageView coverImage;
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View frameView;
    public final View overlay;
    public final FrameLayout root;
    /** The picked background image (same view as coverImage). */
    public final ImageView bg;
    /** The back button (same view as badgeImage). */
    public final ImageView btnBack;
    /** The OK button (same view as captionText). */
    public final TextView btnOk;
    /** The head icon drawn over the background (same view as avatar). */
    public final WeirdImageView headIcon;

    /**
     * Ten positional arguments filled by bind from its lookup array, so the array's order and this
     * order must match.
     */
    public GalleryBinding(FrameLayout root, ImageView coverImage, View overlay, ImageView badgeImage, TextView captionText, View frameView, WeirdImageView avatar, View divider1, View divider2, View divider3) {
        this.root = root;
        this.coverImage = coverImage;
        this.overlay = overlay;
        this.badgeImage = badgeImage;
        this.captionText = captionText;
        this.frameView = frameView;
        this.avatar = avatar;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.bg = coverImage;
        this.btnBack = badgeImage;
        this.btnOk = captionText;
        this.headIcon = avatar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static GalleryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; attaching happens through addView below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.profile_activity_head_icon_bg_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the crop page's views of rootView, which must be a FrameLayout; a missing view throws
     * NullPointerException naming its id.
     */
    public static GalleryBinding bind(View rootView) {
        // Index i of ids fills views[i], and the constructor call reads views by index: bg 0,
        // bg_mask 1, btn_back 2, btn_ok 3, crop_frame 4, head_icon 5, dividers 6 to 8; reordering
        // this array without the call below binds views to the wrong fields.
        int[] ids = {R.id.bg, R.id.bg_mask, R.id.btn_back, R.id.btn_ok, R.id.crop_frame,
                R.id.head_icon, R.id.divider_1, R.id.divider_2, R.id.divider_3};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // Stops at the first missing id in array order; if both btn_ok and head_icon are
            // missing, only btn_ok is reported.
            if (views[i] == null) {
                String resourceName = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Each cast throws ClassCastException when the layout's view has another type, for example
        // if btn_ok is not a TextView.
        return new GalleryBinding((FrameLayout) rootView, (ImageView) views[0], views[1],
                (ImageView) views[2], (TextView) views[3], views[4], (WeirdImageView) views[5],
                views[6], views[7], views[8]);
    }
}

package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import g.b0.ViewBinding;

/**
 * getRoot returns the FrameLayout root, not coverImage or frameView.
 */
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

    /**
     * Ten arguments: overlay, frameView and the three dividers are all plain Views, so only their
     * position tells them apart.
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
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

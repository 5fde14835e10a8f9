/*
 * Holds a photo image and a badge image inside a frame layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class PhotoBinding implements ViewBinding {
    public final ImageView badge;
    public final ImageView photo;
    public final FrameLayout root;

    /**
     * Both are ImageViews and photo precedes badge, so swapping them compiles but binds the wrong
     * views.
     */
    public PhotoBinding(FrameLayout root, ImageView photo, ImageView badge) {
        this.root = root;
        this.photo = photo;
        this.badge = badge;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

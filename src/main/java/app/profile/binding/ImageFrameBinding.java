/*
 * Holds a single image view inside a frame layout root, which getRoot returns.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageFrameBinding implements ViewBinding {
    public final ImageView image;
    public final FrameLayout root;

    public ImageFrameBinding(FrameLayout root, ImageView image) {
        this.root = root;
        this.image = image;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

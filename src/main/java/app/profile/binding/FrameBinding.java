package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * container is a second FrameLayout; getRoot returns root, not container.
 */
public final class FrameBinding implements ViewBinding {
    public final ImageView image;
    public final View overlay;
    public final FrameLayout root;
    public final FrameLayout container;

    public FrameBinding(FrameLayout root, ImageView image, View overlay, FrameLayout container) {
        this.root = root;
        this.image = image;
        this.overlay = overlay;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

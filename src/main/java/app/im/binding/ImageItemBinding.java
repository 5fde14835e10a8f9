/*
 * View binding for an item with a ConstraintLayout root, two ImageViews (image and icon) and a
 * title TextView; getRoot returns the ConstraintLayout.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ImageView image;
    public final ImageView icon;
    public final TextView title;

    /**
     * image and icon share a type, so their order in the call decides which view each field refers
     * to.
     */
    public ImageItemBinding(ConstraintLayout root, ImageView image, ImageView icon, TextView title) {
        this.root = root;
        this.image = image;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

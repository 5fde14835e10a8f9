/*
 * View binding for two ImageViews with no separate container. getRoot returns the first image, so
 * the second is never the root.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class ImagePairBinding implements ViewBinding {

    public final ImageView first;
    public final ImageView second;

    public ImagePairBinding(ImageView first, ImageView second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public View getRoot() {
        return first;
    }
}

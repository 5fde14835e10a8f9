/*
 * Holds final references to a LinearLayout root with an ImageView and a title TextView. getRoot
 * returns the LinearLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView imageView;

    public final TextView titleText;

    /**
     * The arguments map onto the fields in declaration order and are stored unchecked.
     */
    public ImageTextItemBinding(LinearLayout rootLayout, ImageView imageView,
            TextView titleText) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

/*
 * Holds final references to a LinearLayout root with one ImageView and one TextView. getRoot
 * returns the LinearLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView imageView;

    public final TextView titleText;

    /**
     * The arguments map onto the three fields in the same order, with no checks.
     */
    public ImageTextBinding(LinearLayout rootLayout, ImageView imageView,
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

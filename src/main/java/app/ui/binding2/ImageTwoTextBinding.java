/*
 * Holds final references to a LinearLayout root with an image and title and subtitle text views.
 * getRoot returns the LinearLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageTwoTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView imageView;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * The title comes before the subtitle. Both are TextViews, so reversing them compiles but
     * shows each text in the other's view.
     */
    public ImageTwoTextBinding(LinearLayout rootLayout, ImageView imageView,
            TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

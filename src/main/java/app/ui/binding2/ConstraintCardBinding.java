package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintCardBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final View dividerView;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView detailText;

    /**
     * The order is title, first image, second image, divider, subtitle, detail. The two ImageViews
     * share a type, as do the three TextViews, so argument position alone decides which field each
     * view lands in.
     */
    public ConstraintCardBinding(ConstraintLayout rootLayout, TextView titleText,
            ImageView firstImage, ImageView secondImage, View dividerView,
            TextView subtitleText, TextView detailText) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

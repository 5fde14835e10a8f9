/*
 * Holds the views of a card layout: a constraint layout root with title, subtitle and action texts
 * and an image.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import androidx.viewbinding.ViewBinding;

public final class CardBinding implements ViewBinding {
    public final TextView actionText;
    public final WeirdImageView image;
    public final ConstraintLayout root;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Three arguments are TextViews, so passing them out of order compiles but binds the wrong
     * views; the order is title, subtitle, image, action.
     */
    public CardBinding(ConstraintLayout root, TextView titleText, TextView subtitleText, WeirdImageView image, TextView actionText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.image = image;
        this.actionText = actionText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

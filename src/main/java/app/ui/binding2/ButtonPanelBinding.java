/*
 * Holds final references to the views of a panel whose root is a FrameLayout: a MaterialButton,
 * close and icon images, two dividers, a footer frame and text view, and several other text views.
 * Callers build it once through the constructor and then reach each view through its public field,
 * while getRoot gives the root frame to attach or show.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonPanelBinding implements ViewBinding {
    public final FrameLayout rootFrame;

    public final MaterialButton actionButton;

    public final ImageView closeImage;

    public final View firstDivider;

    public final TextView footerText;

    public final FrameLayout footerFrame;

    public final ImageView iconImage;

    public final View secondDivider;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView subtitleText;

    public final TextView thirdText;

    public final TextView titleText;

    /**
     * Each argument is stored as given, with no null check. The argument order differs from the
     * field order: after the root come firstDivider, then titleText, then subtitleText. Arguments
     * of the same type can therefore be swapped and still compile.
     */
    public ButtonPanelBinding(FrameLayout rootFrame, View firstDivider,
            TextView titleText, TextView subtitleText, Space leadingSpace,
            MaterialButton actionButton, Space middleSpace,
            Space trailingSpace, View secondDivider, ImageView imageView,
            ImageView iconImage, ImageView closeImage,
            TextView firstText, TextView secondText, TextView thirdText,
            FrameLayout footerFrame, TextView footerText) {
        this.rootFrame = rootFrame;
        this.actionButton = actionButton;
        this.closeImage = closeImage;
        this.firstDivider = firstDivider;
        this.footerText = footerText;
        this.footerFrame = footerFrame;
        this.iconImage = iconImage;
        this.secondDivider = secondDivider;
        this.firstText = firstText;
        this.secondText = secondText;
        this.subtitleText = subtitleText;
        this.thirdText = thirdText;
        this.titleText = titleText;
    }

    /**
     * Returns the first constructor argument, so a caller adding this panel to a parent adds
     * rootFrame.
     */
    @Override
    public View getRoot() {
        return rootFrame;
    }
}

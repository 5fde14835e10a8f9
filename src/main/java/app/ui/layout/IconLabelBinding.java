/*
 * Holds a FrameLayout root with an icon ImageView and a label TextView, filled in by whoever calls
 * the constructor; getRoot hands back the root for the ViewBinding contract.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class IconLabelBinding implements ViewBinding {
    @NonNull public final FrameLayout rootView;

    @NonNull public final ImageView iconView;

    @NonNull public final TextView labelView;

    public IconLabelBinding(
        @NonNull FrameLayout rootView, @NonNull ImageView iconView, @NonNull TextView labelView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}

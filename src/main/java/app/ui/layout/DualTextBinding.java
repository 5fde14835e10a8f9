/*
 * Holds a FrameLayout root and its title and subtitle TextViews, built from views that the caller
 * has already looked up; getRoot returns the root for the ViewBinding contract.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class DualTextBinding implements ViewBinding {

    @NonNull public final FrameLayout rootView;

    @NonNull public final TextView titleView;

    @NonNull public final TextView subtitleView;

    public DualTextBinding(
        @NonNull FrameLayout rootView,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}

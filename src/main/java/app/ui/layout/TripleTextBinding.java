/*
 * Holds a FrameLayout root with three TextViews for title, subtitle and footer. All three share a
 * type, so swapping them in the constructor call compiles without error and shows text in the
 * wrong view.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class TripleTextBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull public final TextView titleView;

    @NonNull public final TextView subtitleView;

    @NonNull public final TextView footerView;

    public TripleTextBinding(
        @NonNull FrameLayout rootView,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView,
        @NonNull TextView footerView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}

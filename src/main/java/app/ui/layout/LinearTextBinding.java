/*
 * Holds a LinearLayout root with title and subtitle TextViews supplied through the constructor;
 * getRoot returns that root, so callers can add it to a parent or set it as content.
 */
package app.ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class LinearTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull public final TextView titleView;

    @NonNull public final TextView subtitleView;

    public LinearTextBinding(
        @NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}

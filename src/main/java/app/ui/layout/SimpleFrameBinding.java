/*
 * Pairs a FrameLayout root with an inner FrameLayout held as contentLayout, both given to the
 * constructor; getRoot returns the outer one, while contentLayout is exposed as a separate field.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class SimpleFrameBinding implements ViewBinding {
    @NonNull public final FrameLayout rootView;

    @NonNull public final FrameLayout contentLayout;

    public SimpleFrameBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}

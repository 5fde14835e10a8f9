/*
 * Holds a FrameLayout root and one inner FrameLayout, both supplied by the caller with no lookup
 * or null checks; getRoot returns the outer frame.
 */
package app.ui.share.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class TwoFrameBinding implements ViewBinding {
    public final FrameLayout contentFrame;
    public final FrameLayout rootView;

    public TwoFrameBinding(FrameLayout rootView, FrameLayout contentFrame) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

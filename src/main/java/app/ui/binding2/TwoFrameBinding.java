/*
 * Holds final references to an outer FrameLayout and a second FrameLayout. getRoot returns the
 * outer one.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class TwoFrameBinding implements ViewBinding {
    public final FrameLayout rootFrame;

    public final FrameLayout secondFrame;

    /**
     * Both arguments are FrameLayouts, so their order alone decides which one getRoot returns.
     */
    public TwoFrameBinding(FrameLayout rootFrame, FrameLayout secondFrame) {
        this.rootFrame = rootFrame;
        this.secondFrame = secondFrame;
    }

    @Override
    public View getRoot() {
        return rootFrame;
    }
}

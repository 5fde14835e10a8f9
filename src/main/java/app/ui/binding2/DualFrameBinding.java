/*
 * Holds a root frame layout and one inner frame, stored as leftContainer. getRoot returns the
 * root.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class DualFrameBinding implements ViewBinding {
    public final FrameLayout containerLayout;
    public final FrameLayout leftContainer;

    /**
     * Both views come from the caller; nothing is looked up or checked.
     */
    public DualFrameBinding(FrameLayout rootView,FrameLayout frame1){
        this.containerLayout = rootView;
        this.leftContainer = frame1;
    }

    @Override
    public View getRoot() {
        return containerLayout;
    }
}

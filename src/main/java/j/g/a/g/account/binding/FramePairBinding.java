/*
 * View binding that holds a root FrameLayout and a second FrameLayout exactly as given; getRoot
 * returns the first.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FramePairBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout secondFrame;

    public FramePairBinding(FrameLayout rootView, FrameLayout secondFrame) {
        this.rootView = rootView;
        this.secondFrame = secondFrame;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

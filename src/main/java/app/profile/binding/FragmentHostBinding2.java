/*
 * Gives a host screen typed access to its FrameLayout root, an image, a background frame and the
 * FragmentContainerView that child fragments are placed into. The constructor only stores these
 * views, and getRoot returns the root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/**
 * FragmentHostBinding2 - 用 FragmentContainerView 承载子页面的 ViewBinding。
 */
public final class FragmentHostBinding2 implements ViewBinding {
    
    /** 根容器（FrameLayout）。 */
    public final FrameLayout rootLayout;
    /** FragmentContainerView（Fragment 容器）。 */
    public final FragmentContainerView containerLayout;
    /** FrameLayout（容器）。 */
    public final FrameLayout fragmentContainer;
    /** ImageView（图片）。 */
    public final ImageView imageView;
    
    /**
     * containerView is stored as containerLayout and backgroundView as fragmentContainer, so the
     * field names do not follow the argument names.
     */
    public FragmentHostBinding2(
            FrameLayout rootLayout,
            ImageView imageView,
            FrameLayout backgroundView,
            FragmentContainerView containerView) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerView;
        this.fragmentContainer = backgroundView;
        this.imageView = imageView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}

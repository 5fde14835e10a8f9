/*
 * Holds the views of a loading-state layout: a FrameLayout root, a ProgressBar, a content
 * LinearLayout and another FrameLayout. The constructor stores them, and getRoot returns the root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ProgressBinding - 加载态容器绑定。
 */
public final class ProgressBinding implements ViewBinding {
    
    /** 根容器（FrameLayout）。 */
    public final FrameLayout rootLayout;
    /** ProgressBar（进度条）。 */
    public final ProgressBar progressBar;
    /** LinearLayout（线性布局）。 */
    public final LinearLayout contentLayout;
    /** FrameLayout（容器）。 */
    public final FrameLayout container;
    
    /**
     * The contentContainer argument is kept as contentLayout and errorContainer as container.
     */
    public ProgressBinding(
            FrameLayout rootLayout,
            ProgressBar progressBar,
            LinearLayout contentContainer,
            FrameLayout errorContainer) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.contentLayout = contentContainer;
        this.container = errorContainer;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}

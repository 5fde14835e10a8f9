/*
 * View binding that holds a root FrameLayout together with a progress bar, a placeholder view and
 * a content FrameLayout, all passed to the constructor.
 */
package app.ui.loading;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

public final class LoadingHolder implements ViewBinding {
    public final FrameLayout contentLayout;
    public final View placeholder;
    public final ProgressBar progressBar;
    public final FrameLayout rootLayout;

    public LoadingHolder(final FrameLayout rootLayout, final ProgressBar progressBar, final View placeholder, final FrameLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.placeholder = placeholder;
        this.contentLayout = contentLayout;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}

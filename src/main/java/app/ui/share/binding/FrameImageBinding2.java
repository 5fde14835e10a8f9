package app.ui.share.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Like FrameImageBinding without a title: only a FrameLayout root and an ImageView.
 */
public final class FrameImageBinding2 implements ViewBinding {
    public final ImageView imageView;
    public final FrameLayout rootView;

    public FrameImageBinding2(FrameLayout rootView2, ImageView imageView2) {
        this.rootView = rootView2;
        this.imageView = imageView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

/*
 * Holds typed references for an image-plus-action layout. The constructor stores the root, the
 * main image and the action image, and getRoot returns the ConstraintLayout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * ImageActionBinding - 图片 + 操作按钮（例如关闭/更多）组合控件绑定。
 */
public final class ImageActionBinding implements ViewBinding {
    
    /**
     * Root view returned by getRoot; it must be the layout's outermost view.
     */
    public final ConstraintLayout rootLayout;
    /** ImageView（图片）。 */
    public final ImageView imageView;
    /** ImageView（图片）。 */
    public final ImageView actionView;
    
    /**
     * actionView comes before imageView in the argument list, the reverse of the field order, and
     * both are ImageViews, so swapping them still compiles.
     */
    public ImageActionBinding(
            ConstraintLayout rootLayout,
            ImageView actionView,
            ImageView imageView,
            TextView title,
            ImageView tipIcon,
            TextView descView) {
        this.rootLayout = rootLayout;
        this.actionView = actionView;
        this.imageView = imageView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}

/*
 * Holds a LinearLayout root with an image view, a frame layout, a RecyclerView and a title text
 * view; getRoot returns the root.
 */
package app.ui.share.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListBinding implements ViewBinding {
    public final FrameLayout frameView;
    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final LinearLayout rootView;
    public final TextView titleView;

    /**
     * The caller supplies every view already found in the tree; nothing is checked for null, and
     * the argument order differs from the field order.
     */
    public ListBinding(LinearLayout rootView, ImageView imageView, FrameLayout frameView, RecyclerView recyclerView, TextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.frameView = frameView;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

/*
 * Holds final references to a FrameLayout root with a second, inner FrameLayout, a LinearLayout,
 * an image, a RecyclerView, a title and a footer view. getRoot returns the outer frame, not
 * containerFrame.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameRecyclerBinding implements ViewBinding {
    public final FrameLayout rootFrame;

    public final FrameLayout containerFrame;

    public final View footerView;

    public final LinearLayout contentLayout;

    public final ImageView imageView;

    public final RecyclerView recyclerView;

    public final TextView titleText;

    /**
     * After the root come the image, the content layout and then the inner frame. rootFrame and
     * containerFrame are both FrameLayouts, so passing them in reverse makes getRoot return the
     * inner frame.
     */
    public FrameRecyclerBinding(FrameLayout rootFrame, ImageView imageView,
            LinearLayout contentLayout, FrameLayout containerFrame,
            RecyclerView recyclerView, TextView titleText,
            View footerView) {
        this.rootFrame = rootFrame;
        this.containerFrame = containerFrame;
        this.footerView = footerView;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootFrame;
    }
}

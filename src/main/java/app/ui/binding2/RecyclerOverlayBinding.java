/*
 * Holds final references to a RelativeLayout root with an image, a title, a RecyclerView, a
 * FrameLayout container, two text views and a divider. getRoot returns the RelativeLayout, not
 * containerFrame.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerOverlayBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public final FrameLayout containerFrame;

    public final View dividerView;

    public final ImageView imageView;

    public final RecyclerView recyclerView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView titleText;

    /**
     * The argument order is image, title, list, container, first text, second text, divider. It
     * differs from the field order. Title, first and second text are all TextViews, so only their
     * position separates them.
     */
    public RecyclerOverlayBinding(RelativeLayout rootLayout,
            ImageView imageView, TextView titleText,
            RecyclerView recyclerView, FrameLayout containerFrame,
            TextView firstText, TextView secondText, View dividerView) {
        this.rootLayout = rootLayout;
        this.containerFrame = containerFrame;
        this.dividerView = dividerView;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

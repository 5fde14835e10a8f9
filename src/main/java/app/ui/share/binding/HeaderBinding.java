/*
 * Holds a FrameLayout root with title, subtitle and action text views and an icon image view;
 * getRoot returns the root.
 */
package app.ui.share.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class HeaderBinding implements ViewBinding {
    public final TextView actionView;
    public final ImageView iconView;
    public final FrameLayout rootView;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * Views are stored exactly as passed; with no inflate here, the caller must find them in the
     * tree first.
     */
    public HeaderBinding(FrameLayout rootView, TextView titleView, ImageView iconView, TextView subtitleView, TextView actionView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

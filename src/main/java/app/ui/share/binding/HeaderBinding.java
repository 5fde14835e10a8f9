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
     * The three TextViews arrive as title, subtitle, action in positions two, four and five; being
     * the same type, swapped arguments compile silently.
     */
    public HeaderBinding(FrameLayout rootView2, TextView titleView2, ImageView imageView, TextView textView, TextView actionView2) {
        this.rootView = rootView2;
        this.titleView = titleView2;
        this.iconView = imageView;
        this.subtitleView = textView;
        this.actionView = actionView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

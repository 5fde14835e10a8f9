package app.ui.share.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Typed holder for one layout: a LinearLayout root and two TextViews, all fixed at construction.
 */
public final class ThreeViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ThreeViewBinding(LinearLayout rootView2, TextView titleView2, TextView subtitleView2) {
        this.rootView = rootView2;
        this.titleView = titleView2;
        this.subtitleView = subtitleView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

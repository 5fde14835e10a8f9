/*
 * Pairs a LinearLayout root with one TextView, both stored exactly as the caller passes them,
 * since no inflate or lookup is provided; getRoot returns the root.
 */
package app.ui.share.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoViewBindingB implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleView;

    public TwoViewBindingB(LinearLayout rootView2, TextView titleView2) {
        this.rootView = rootView2;
        this.titleView = titleView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

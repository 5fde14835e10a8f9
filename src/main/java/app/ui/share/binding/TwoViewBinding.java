package app.ui.share.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a LinearLayout root and one TextView; neither reference changes after construction.
 */
public final class TwoViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleView;

    public TwoViewBinding(LinearLayout rootView2, TextView titleView2) {
        this.rootView = rootView2;
        this.titleView = titleView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

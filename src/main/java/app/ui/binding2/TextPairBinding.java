package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View holder for a title and subtitle pair; getRoot returns the LinearLayout passed as rootView.
 */
public final class TextPairBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * Both arguments are TextViews, so swapping title and subtitle still compiles.
     */
    public TextPairBinding(LinearLayout rootView,TextView title,TextView subtitle){
        this.rootLayout = rootView;
        this.titleText = title;
        this.subtitleText = subtitle;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

package app.ui.share.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * BitmapUpdateRunnable casts a holder's binding to this type and writes a bitmap into iconView.
 */
public final class IconTextBinding implements ViewBinding {
    public final ImageView iconView;
    public final LinearLayout rootView;
    public final TextView titleView;

    public IconTextBinding(LinearLayout rootView2, ImageView imageView, TextView titleView2) {
        this.rootView = rootView2;
        this.iconView = imageView;
        this.titleView = titleView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

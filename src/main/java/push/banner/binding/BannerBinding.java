package push.banner.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Typed view references for the banner layout; getRoot returns the outer FrameLayout that the
 * other views sit inside.
 */
public final class BannerBinding implements ViewBinding {
    public final TextView actionView;
    public final FrameLayout cardLayout;
    public final TextView contentView;
    public final FrameLayout rootLayout;
    public final TextView subtitleView;
    public final TextView titleView;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    public BannerBinding(FrameLayout frameLayout, TextView textView, FrameLayout frameLayout2, TextView textView2, LinearLayout linearLayout, TextView textView3, TextView textView4) {
        this.rootLayout = frameLayout;
        this.titleView = textView;
        this.cardLayout = frameLayout2;
        this.contentView = textView2;
        this.actionView = textView3;
        this.subtitleView = textView4;
    }
}

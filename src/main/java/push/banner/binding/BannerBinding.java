/*
 * View binding for the notification banner layout: it holds the root and card frames plus the
 * title, subtitle, content and action text views. getRoot returns the outer frame, so that frame
 * is the view to attach.
 */
package push.banner.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class BannerBinding implements ViewBinding {
    public final TextView actionView;
    public final FrameLayout cardLayout;
    public final TextView contentView;
    public final FrameLayout rootLayout;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * Returns the outer FrameLayout, not the card layout nested inside it.
     */
    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * Each stored view is assigned to the field of the same role, so argument order must match the
     * parameter list exactly.
     */
    public BannerBinding(FrameLayout rootLayout, TextView titleView, FrameLayout cardLayout, TextView contentView, LinearLayout linearLayout, TextView actionView, TextView subtitleView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.cardLayout = cardLayout;
        this.contentView = contentView;
        this.actionView = actionView;
        this.subtitleView = subtitleView;
    }
}

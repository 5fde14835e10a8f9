package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for a frame with a title, a subtitle and a content layout.
 */
public final class TwoTextBinding implements ViewBinding {
    public final RelativeLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: title and subtitle come from the third and fourth TextViews, and
     * the layout comes last.
     */
    public TwoTextBinding(FrameLayout frameLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, RelativeLayout relativeLayout) {
        this.rootView = frameLayout;
        this.titleText = textView3;
        this.subtitleText = textView4;
        this.contentLayout = relativeLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

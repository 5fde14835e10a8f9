/*
 * View binding for a FrameLayout root that keeps a title, a subtitle and a RelativeLayout; getRoot
 * returns the root.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
    public final RelativeLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: titleText is the fourth argument and subtitleText the fifth, not
     * the second and third, and contentLayout is the sixth.
     */
    public TwoTextBinding(FrameLayout rootView, TextView textView, TextView textView2, TextView titleText, TextView subtitleText, RelativeLayout contentLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

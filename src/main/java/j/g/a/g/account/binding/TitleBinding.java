/*
 * View binding for a FrameLayout root with title, subtitle and action text views; getRoot returns
 * the root frame.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TitleBinding implements ViewBinding {
    public final TextView actionText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: titleText is second, subtitleText third and actionText fourth.
     */
    public TitleBinding(FrameLayout rootView, TextView titleText, TextView subtitleText, TextView actionText, TextView textView4) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

/*
 * View binding for a FrameLayout root that keeps title and subtitle texts, an expandable
 * description and a ScrollView. It holds only the references passed in, and getRoot returns the
 * root frame.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

public final class ScrollableTextBinding implements ViewBinding {
    public final ExpandableTextView descriptionText;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: titleText is second, subtitleText third, descriptionText fifth
     * and scrollView ninth, so the many TextView parameters must stay in this order.
     */
    public ScrollableTextBinding(FrameLayout rootView, TextView titleText, TextView subtitleText, RelativeLayout relativeLayout, ExpandableTextView descriptionText, TextView textView3, TextView textView4, TextView textView5, ScrollView scrollView, TextView textView6) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.scrollView = scrollView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

/*
 * View binding for a FrameLayout root with title, subtitle and action text views plus an
 * ExpandableTextView. It keeps the references given to its constructor and returns the root from
 * getRoot.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

public final class ExpandableContentBinding implements ViewBinding {
    public final TextView actionText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ExpandableTextView contentText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: titleText is second, subtitleText third, actionText fourth and
     * contentText fifth.
     */
    public ExpandableContentBinding(FrameLayout rootView, TextView titleText, TextView subtitleText, TextView actionText, ExpandableTextView contentText, TextView textView4) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.contentText = contentText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

package j.g.a.g.account.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * View binding for expandable content with title, subtitle and action labels.
 */
public final class ExpandableContentBinding implements ViewBinding {
    public final TextView actionText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ExpandableTextView contentText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: the first three TextViews become title, subtitle and action, and
     * the fifth argument is the content.
     */
    public ExpandableContentBinding(FrameLayout frameLayout, TextView textView, TextView textView2, TextView textView3, ExpandableTextView expandableTextView, TextView textView4) {
        this.rootView = frameLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.actionText = textView3;
        this.contentText = expandableTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

package j.g.a.g.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * View binding for a list item with expandable content, a header and a footer.
 */
public final class ExpandableItemBinding implements ViewBinding {
    public final RelativeLayout headerLayout;
    public final TextView titleText;
    public final FrameLayout footerLayout;
    public final TextView infoText;
    public final ExpandableTextView contentText;
    public final ImageView arrowIcon;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: titleText is the first TextView, infoText is the last argument,
     * and arrowIcon is the first ImageView.
     */
    public ExpandableItemBinding(FrameLayout frameLayout, CheckBox checkBox, LinearLayout linearLayout, ExpandableTextView expandableTextView, ImageView imageView, TextView textView, RelativeLayout relativeLayout, FrameLayout frameLayout2, ImageView imageView2, ImageView imageView3, TextView textView2) {
        this.rootView = frameLayout;
        this.contentText = expandableTextView;
        this.arrowIcon = imageView;
        this.titleText = textView;
        this.headerLayout = relativeLayout;
        this.footerLayout = frameLayout2;
        this.infoText = textView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

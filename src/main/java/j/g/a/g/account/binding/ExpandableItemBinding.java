/*
 * View binding for a FrameLayout root that keeps an expandable content text, arrow icon, title,
 * info text and header and footer layouts. getRoot returns the root frame given first to the
 * constructor.
 */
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

public final class ExpandableItemBinding implements ViewBinding {
    public final RelativeLayout headerLayout;
    public final TextView titleText;
    public final FrameLayout footerLayout;
    public final TextView infoText;
    public final ExpandableTextView contentText;
    public final ImageView arrowIcon;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: contentText comes from the fourth argument, arrowIcon the fifth,
     * titleText the sixth, headerLayout the seventh, footerLayout the eighth and infoText the
     * eleventh.
     */
    public ExpandableItemBinding(FrameLayout rootView, CheckBox checkBox, LinearLayout linearLayout, ExpandableTextView contentText, ImageView arrowIcon, TextView titleText, RelativeLayout headerLayout, FrameLayout footerLayout, ImageView imageView2, ImageView imageView3, TextView infoText) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.arrowIcon = arrowIcon;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.infoText = infoText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

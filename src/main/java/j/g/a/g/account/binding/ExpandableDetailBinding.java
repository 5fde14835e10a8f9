package j.g.a.g.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * View binding for a detail item with expandable description text, a header and a footer.
 */
public final class ExpandableDetailBinding implements ViewBinding {
    public final RelativeLayout headerLayout;
    public final FrameLayout footerLayout;
    public final TextView nameText;
    public final ExpandableTextView descriptionText;
    public final TextView extraTextOne;
    public final TextView extraTextTwo;
    public final ImageView arrowIcon;
    public final TextView titleText;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: headerLayout is the second RelativeLayout, and nameText,
     * extraTextOne and extraTextTwo are the last three arguments in that order.
     */
    public ExpandableDetailBinding(FrameLayout frameLayout, CheckBox checkBox, RelativeLayout relativeLayout, ExpandableTextView expandableTextView, ImageView imageView, TextView textView, RelativeLayout relativeLayout2, FrameLayout frameLayout2, ImageView imageView2, ImageView imageView3, TextView textView2, TextView textView3, TextView textView4) {
        this.rootView = frameLayout;
        this.descriptionText = expandableTextView;
        this.arrowIcon = imageView;
        this.titleText = textView;
        this.headerLayout = relativeLayout2;
        this.footerLayout = frameLayout2;
        this.nameText = textView2;
        this.extraTextOne = textView3;
        this.extraTextTwo = textView4;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

/*
 * View binding for a FrameLayout root that keeps an expandable description, an arrow icon, header
 * and footer layouts and four text views. It only stores what its constructor receives, and
 * getRoot hands back the root frame.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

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
     * Arguments bind by position: descriptionText comes from the fourth argument, arrowIcon the
     * fifth, titleText the sixth, headerLayout the seventh and footerLayout the eighth. nameText
     * is the eleventh, and the two extra texts are the twelfth and thirteenth; same-typed
     * neighbours must not be swapped.
     */
    public ExpandableDetailBinding(FrameLayout rootView, CheckBox checkBox, RelativeLayout relativeLayout, ExpandableTextView descriptionText, ImageView arrowIcon, TextView titleText, RelativeLayout headerLayout, FrameLayout footerLayout, ImageView imageView2, ImageView imageView3, TextView nameText, TextView extraTextOne, TextView extraTextTwo) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.arrowIcon = arrowIcon;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.nameText = nameText;
        this.extraTextOne = extraTextOne;
        this.extraTextTwo = extraTextTwo;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

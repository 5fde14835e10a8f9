package ui.binding;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Settings form binding that holds the pickers, text inputs, switch rows and labels under one
 * LinearLayout root.
 */
public final class PartySettingsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final View separatorTop;
    public final View separatorBottom;
    public final View divider;
    public final DatePicker datePicker;
    public final EditText editDescription;
    public final EditText editLocation;
    public final EditText editTitle;
    public final FrameLayout endTimeLayout;
    public final RelativeLayout containerLayout;
    public final ImageView iconEight;
    public final ImageView iconEleven;
    public final ImageView iconFive;
    public final ImageView iconFour;
    public final ImageView iconNine;
    public final ImageView iconOne;
    public final LinearLayout llOne;
    public final LinearLayout llThree;
    public final LinearLayout llTwo;
    public final RelativeLayout rlSwitchEleven;
    public final RelativeLayout rlSwitchEight;
    public final RelativeLayout rlSwitchFive;
    public final RelativeLayout rlSwitchFour;
    public final RelativeLayout rlSwitchNine;
    public final RelativeLayout rlSwitchOne;
    public final RelativeLayout rlSwitchSeven;
    public final RelativeLayout rlSwitchSix;
    public final RelativeLayout rlSwitchTen;
    public final SwitchMaterial switchAllowUpload;
    public final SwitchMaterial switchEnablePunch;
    /**
     * Despite its name, this field holds a NestedScrollView.
     */
    public final NestedScrollView switchLayout;
    public final RelativeLayout switchPartyMention;
    public final TimePicker timePicker;
    public final TimePicker timePickerEnd;
    public final TextView tvAddThemeName;
    public final TextView tvDestinationTheme;
    public final TextView tvEndTime;
    public final TextView tvEndTimeText;
    public final TextView tvEndTimeValue;
    public final TextView tvImageCompress;
    public final TextView tvImageCompressValue;
    public final TextView tvLocationTitle;
    public final TextView tvNotAdminValue;
    public final TextView tvPartyStatus;
    public final TextView tvPeopleLimit;
    public final TextView tvPeopleLimitValue;
    public final TextView tvRefresh;
    public final TextView tvShowAsUpcoming;
    public final View bottomDivider;
    public final View bottomSpacer;

    // Some of the passed views are not kept in fields.
    public PartySettingsBinding(LinearLayout linearLayout, View view, View view2, View view3, DatePicker datePicker2, EditText editText, EditText editText2, EditText editText3, FrameLayout frameLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, ImageView imageView8, ImageView imageView9, ImageView imageView10, ImageView imageView11, ImageView imageView12, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, RelativeLayout relativeLayout4, RelativeLayout relativeLayout5, RelativeLayout relativeLayout6, RelativeLayout relativeLayout7, RelativeLayout relativeLayout8, RelativeLayout relativeLayout9, RelativeLayout relativeLayout10, RelativeLayout relativeLayout11, SwitchMaterial switchMaterial, SwitchMaterial switchMaterial2, NestedScrollView nestedScrollView, RelativeLayout relativeLayout12, TimePicker timePicker2, TimePicker timePicker3, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15, View view4, View view5) {
        // Fields are filled by argument position, and not all of them in declaration order.
        // Reordering arguments of the same type moves views into other fields without any error.
        this.rootView = linearLayout;
        this.separatorTop = view;
        this.separatorBottom = view2;
        this.divider = view3;
        this.datePicker = datePicker2;
        this.editTitle = editText;
        this.editDescription = editText2;
        this.editLocation = editText3;
        this.endTimeLayout = frameLayout;
        // Icons take the 1st, 3rd, 5th, 6th, 9th and 10th ImageView. The 2nd, 4th, 7th, 8th, 11th
        // and 12th are dropped. For example, iconFour comes from the third image.
        this.iconFive = imageView;
        this.iconFour = imageView3;
        this.iconEleven = imageView5;
        this.iconEight = imageView6;
        this.iconOne = imageView9;
        this.iconNine = imageView10;
        // The first LinearLayout after the images is dropped. llOne, llThree and llTwo take the
        // remaining three in that order.
        this.llOne = linearLayout3;
        this.llThree = linearLayout4;
        this.llTwo = linearLayout5;
        // The fifth RelativeLayout becomes switchPartyMention and the eleventh is dropped. The
        // twelfth, passed after the NestedScrollView, becomes containerLayout.
        this.rlSwitchEleven = relativeLayout;
        this.rlSwitchEight = relativeLayout2;
        this.rlSwitchFour = relativeLayout3;
        this.rlSwitchFive = relativeLayout4;
        this.switchPartyMention = relativeLayout5;
        this.rlSwitchNine = relativeLayout6;
        this.rlSwitchOne = relativeLayout7;
        this.rlSwitchSeven = relativeLayout8;
        this.rlSwitchSix = relativeLayout9;
        this.rlSwitchTen = relativeLayout10;
        this.switchAllowUpload = switchMaterial;
        this.switchEnablePunch = switchMaterial2;
        this.switchLayout = nestedScrollView;
        this.containerLayout = relativeLayout12;
        this.timePicker = timePicker2;
        this.timePickerEnd = timePicker3;
        this.tvAddThemeName = textView;
        this.tvDestinationTheme = textView2;
        this.tvEndTime = textView3;
        this.tvEndTimeText = textView4;
        this.tvEndTimeValue = textView5;
        // The seventh TextView is skipped, so tvImageCompressValue comes from the eighth.
        this.tvImageCompress = textView6;
        this.tvImageCompressValue = textView8;
        this.tvLocationTitle = textView9;
        this.tvNotAdminValue = textView10;
        this.tvPartyStatus = textView11;
        this.tvPeopleLimit = textView12;
        this.tvPeopleLimitValue = textView13;
        this.tvRefresh = textView14;
        this.tvShowAsUpcoming = textView15;
        this.bottomDivider = view4;
        this.bottomSpacer = view5;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

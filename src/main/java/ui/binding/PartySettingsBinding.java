/*
 * View binding for a party settings form under a LinearLayout root: date and time pickers, title,
 * description and location inputs, material switches, numbered icons and row layouts, and label
 * and value text views. All fields are final and set only by the constructor, which assigns each
 * one by parameter name. Callers must therefore supply views in parameter order, which differs
 * from field order in several places. getRoot returns the root LinearLayout.
 */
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

public final class PartySettingsBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * The separators and divider are typed as plain View, so only generic View methods are
     * available on them without a cast.
     */
    public final View separatorTop;
    public final View separatorBottom;
    public final View divider;
    public final DatePicker datePicker;
    /**
     * These fields are declared description, location, title, but the constructor takes title
     * first, then description, then location; assignment is by name, so field order has no effect.
     */
    public final EditText editDescription;
    public final EditText editLocation;
    public final EditText editTitle;
    public final FrameLayout endTimeLayout;
    public final RelativeLayout containerLayout;
    /**
     * The icons are named only by number, and this class ties no icon to any row.
     */
    public final ImageView iconEight;
    public final ImageView iconEleven;
    public final ImageView iconFive;
    public final ImageView iconFour;
    public final ImageView iconNine;
    public final ImageView iconOne;
    public final LinearLayout llOne;
    public final LinearLayout llThree;
    public final LinearLayout llTwo;
    /**
     * The constructor takes rlSwitchFour before rlSwitchFive and switchPartyMention between
     * rlSwitchFive and rlSwitchNine, so swapping two of these same-typed arguments compiles but
     * binds the wrong rows.
     */
    public final RelativeLayout rlSwitchEleven;
    public final RelativeLayout rlSwitchEight;
    public final RelativeLayout rlSwitchFive;
    public final RelativeLayout rlSwitchFour;
    public final RelativeLayout rlSwitchNine;
    public final RelativeLayout rlSwitchOne;
    public final RelativeLayout rlSwitchSeven;
    public final RelativeLayout rlSwitchSix;
    public final RelativeLayout rlSwitchTen;
    /**
     * Both material switches are exposed directly; reading or setting their checked state is left
     * to the code that uses the binding.
     */
    public final SwitchMaterial switchAllowUpload;
    public final SwitchMaterial switchEnablePunch;
    /**
     * A NestedScrollView is stored under the name switchLayout; it is passed just before
     * containerLayout, even though containerLayout's field is declared higher up.
     */
    public final NestedScrollView switchLayout;
    public final RelativeLayout switchPartyMention;
    /**
     * Two distinct TimePicker instances; the binding keeps no link between them.
     */
    public final TimePicker timePicker;
    public final TimePicker timePickerEnd;
    /**
     * Many of these are named in label and value pairs, such as tvPeopleLimit with
     * tvPeopleLimitValue; because all are TextView, a mixed-up argument order compiles silently.
     */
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
    /**
     * Two plain views passed last in the constructor.
     */
    public final View bottomDivider;
    public final View bottomSpacer;

    // Some of the passed views are not kept in fields.
    public PartySettingsBinding(LinearLayout rootView, View separatorTop, View separatorBottom, View divider, DatePicker datePicker, EditText editTitle, EditText editDescription, EditText editLocation, FrameLayout endTimeLayout, ImageView iconFive, ImageView imageView2, ImageView iconFour, ImageView imageView4, ImageView iconEleven, ImageView iconEight, ImageView imageView7, ImageView imageView8, ImageView iconOne, ImageView iconNine, ImageView imageView11, ImageView imageView12, LinearLayout linearLayout2, LinearLayout llOne, LinearLayout llThree, LinearLayout llTwo, RelativeLayout rlSwitchEleven, RelativeLayout rlSwitchEight, RelativeLayout rlSwitchFour, RelativeLayout rlSwitchFive, RelativeLayout switchPartyMention, RelativeLayout rlSwitchNine, RelativeLayout rlSwitchOne, RelativeLayout rlSwitchSeven, RelativeLayout rlSwitchSix, RelativeLayout rlSwitchTen, RelativeLayout relativeLayout11, SwitchMaterial switchAllowUpload, SwitchMaterial switchEnablePunch, NestedScrollView switchLayout, RelativeLayout containerLayout, TimePicker timePicker, TimePicker timePickerEnd, TextView tvAddThemeName, TextView tvDestinationTheme, TextView tvEndTime, TextView tvEndTimeText, TextView tvEndTimeValue, TextView tvImageCompress, TextView textView7, TextView tvImageCompressValue, TextView tvLocationTitle, TextView tvNotAdminValue, TextView tvPartyStatus, TextView tvPeopleLimit, TextView tvPeopleLimitValue, TextView tvRefresh, TextView tvShowAsUpcoming, View bottomDivider, View bottomSpacer) {
        // No argument is checked for null, so a missing view surfaces only when its field is first
        // used.
        this.rootView = rootView;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.divider = divider;
        this.datePicker = datePicker;
        this.editTitle = editTitle;
        this.editDescription = editDescription;
        this.editLocation = editLocation;
        this.endTimeLayout = endTimeLayout;
        this.iconFive = iconFive;
        this.iconFour = iconFour;
        this.iconEleven = iconEleven;
        this.iconEight = iconEight;
        this.iconOne = iconOne;
        this.iconNine = iconNine;
        this.llOne = llOne;
        this.llThree = llThree;
        this.llTwo = llTwo;
        this.rlSwitchEleven = rlSwitchEleven;
        this.rlSwitchEight = rlSwitchEight;
        this.rlSwitchFour = rlSwitchFour;
        this.rlSwitchFive = rlSwitchFive;
        this.switchPartyMention = switchPartyMention;
        this.rlSwitchNine = rlSwitchNine;
        this.rlSwitchOne = rlSwitchOne;
        this.rlSwitchSeven = rlSwitchSeven;
        this.rlSwitchSix = rlSwitchSix;
        this.rlSwitchTen = rlSwitchTen;
        this.switchAllowUpload = switchAllowUpload;
        this.switchEnablePunch = switchEnablePunch;
        this.switchLayout = switchLayout;
        this.containerLayout = containerLayout;
        this.timePicker = timePicker;
        this.timePickerEnd = timePickerEnd;
        this.tvAddThemeName = tvAddThemeName;
        this.tvDestinationTheme = tvDestinationTheme;
        this.tvEndTime = tvEndTime;
        this.tvEndTimeText = tvEndTimeText;
        this.tvEndTimeValue = tvEndTimeValue;
        this.tvImageCompress = tvImageCompress;
        this.tvImageCompressValue = tvImageCompressValue;
        this.tvLocationTitle = tvLocationTitle;
        this.tvNotAdminValue = tvNotAdminValue;
        this.tvPartyStatus = tvPartyStatus;
        this.tvPeopleLimit = tvPeopleLimit;
        this.tvPeopleLimitValue = tvPeopleLimitValue;
        this.tvRefresh = tvRefresh;
        this.tvShowAsUpcoming = tvShowAsUpcoming;
        this.bottomDivider = bottomDivider;
        this.bottomSpacer = bottomSpacer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // Returns the root passed in, never a child view.
        return this.rootView;
    }
}

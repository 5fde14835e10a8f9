/*
 * Holds final references to a settings-style screen: a LinearLayout root with the app's Toolbar
 * and DescriptionSwitch widgets, four text views and a divider. getRoot returns the root layout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.DescriptionSwitch;
import com.bytedance.android.pi.ui.widget.Toolbar;

public final class SettingsDetailBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final DescriptionSwitch descriptionSwitch;

    public final View dividerView;

    public final TextView subtitleText;

    public final TextView summaryText;

    public final TextView titleText;

    public final Toolbar toolbar;

    public final TextView valueText;

    /**
     * The four TextViews come in the order subtitle, summary, title, value, which is neither the
     * field order nor alphabetical by role. Swapping any two of them compiles without complaint.
     */
    public SettingsDetailBinding(LinearLayout rootLayout, TextView subtitleText,
            TextView summaryText, TextView titleText, TextView valueText, View dividerView,
            DescriptionSwitch descriptionSwitch, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.descriptionSwitch = descriptionSwitch;
        this.dividerView = dividerView;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.valueText = valueText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

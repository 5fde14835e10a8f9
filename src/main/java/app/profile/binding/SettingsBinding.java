/*
 * Holds a settings page: title, subtitle, value and footer texts, a material switch and a toolbar
 * under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding {
    public final TextView footerText;
    public final LinearLayout root;
    public final TextView subtitleText;
    public final SwitchMaterial toggleSwitch;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final TextView valueText;

    /**
     * Four of the arguments are TextViews, in the order title, subtitle, value and then footer
     * after the switch and toolbar; a swap compiles but binds the wrong text.
     */
    public SettingsBinding(LinearLayout root, TextView titleText, TextView subtitleText, TextView valueText, SwitchMaterial toggleSwitch, Toolbar toolbar, TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.toggleSwitch = toggleSwitch;
        this.toolbar = toolbar;
        this.footerText = footerText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

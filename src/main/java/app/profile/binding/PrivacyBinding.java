/*
 * Holds a privacy settings page: a description text, two material switches, two description-switch
 * items and a toolbar under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.ui.widget.DescriptionSwitch;
import com.bytedance.android.pi.ui.widget.Toolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;

public final class PrivacyBinding implements ViewBinding {
    public final DescriptionSwitch firstSwitchItem;
    public final TextView descriptionText;
    public final SwitchMaterial privateSwitch;
    public final LinearLayout root;
    public final DescriptionSwitch secondSwitchItem;
    public final SwitchMaterial notifySwitch;
    public final Toolbar toolbar;

    /**
     * Nine positional arguments in which two pairs share a type, the SwitchMaterial pair and the
     * DescriptionSwitch pair; privateSwitch must come fourth and notifySwitch seventh, or the two
     * switches trade fields without a compile error.
     */
    public PrivacyBinding(LinearLayout root, TextView descriptionText, RelativeLayout extraLayout, SwitchMaterial privateSwitch, DescriptionSwitch firstSwitchItem, DescriptionSwitch secondSwitchItem, SwitchMaterial notifySwitch, Toolbar toolbar, TextView extraText) {
        this.root = root;
        this.descriptionText = descriptionText;
        this.privateSwitch = privateSwitch;
        this.firstSwitchItem = firstSwitchItem;
        this.secondSwitchItem = secondSwitchItem;
        this.notifySwitch = notifySwitch;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

/*
 * Holds three material switches and a toolbar under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;

public final class SwitchPageBinding implements ViewBinding {
    public final SwitchMaterial firstSwitch;
    public final SwitchMaterial secondSwitch;
    public final SwitchMaterial thirdSwitch;
    public final Toolbar toolbar;
    public final LinearLayout root;

    /**
     * The three same-typed switches are bound by position, first to third, so their order at the
     * call site decides which field gets which switch.
     */
    public SwitchPageBinding(LinearLayout root, SwitchMaterial firstSwitch, SwitchMaterial secondSwitch, SwitchMaterial thirdSwitch, Toolbar toolbar) {
        this.root = root;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

/*
 * Holds a row of an icon and a label text under a linear layout root; getRoot returns that layout.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class IconRowBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView labelText;
    public final LinearLayout root;

    public IconRowBinding(LinearLayout root, ImageView icon, TextView labelText) {
        this.root = root;
        this.icon = icon;
        this.labelText = labelText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

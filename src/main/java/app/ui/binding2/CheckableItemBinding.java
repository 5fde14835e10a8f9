/*
 * Holds final references to a checkable row whose LinearLayout root holds a CheckBox, an icon and
 * title and subtitle texts. getRoot returns that root.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CheckableItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final CheckBox checkBox;

    public final ImageView iconImage;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * After the root, the arguments come as title, icon, subtitle, check box. The two TextViews
     * share a type, so swapping them compiles but binds the wrong view.
     */
    public CheckableItemBinding(LinearLayout rootLayout, TextView titleText,
            ImageView iconImage, TextView subtitleText,
            CheckBox checkBox) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

/*
 * Holds a linear row with two images and a label. The second image is stored as ivControlLock and
 * the label as tvStyle.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class IconTextBinding implements ViewBinding {
    public final LinearLayout containerLayout;
    public final ImageView icon;
    public final ImageView ivControlLock;
    public final TextView tvStyle;

    /**
     * Views are stored exactly as passed, with no null checks. getRoot returns the row layout.
     */
    public IconTextBinding(LinearLayout rootView,ImageView icon,ImageView icon2,TextView label){
        this.containerLayout = rootView;
        this.icon = icon;
        this.ivControlLock = icon2;
        this.tvStyle = label;
    }

    @Override
    public View getRoot() {
        return containerLayout;
    }
}

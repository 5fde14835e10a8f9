/*
 * Holds the views of one check row: root layout, check box, icon, title and description. getRoot
 * returns the row layout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CheckItemBinding implements ViewBinding {
    public final LinearLayout rowLayout;
    public final CheckBox checkBox;
    public final ImageView clearImage;
    public final TextView descText;
    public final TextView titleText;

    /**
     * Views come from the caller and are stored without checks. The icon becomes clearImage, title
     * becomes titleText and desc becomes descText.
     */
    public CheckItemBinding(LinearLayout rootView,CheckBox check,ImageView icon,LinearLayout content,
        TextView title,TextView desc){
        this.rowLayout = rootView;
        this.checkBox = check;
        this.clearImage = icon;
        this.titleText = title;
        this.descText = desc;
    }

    @Override
    public View getRoot() {
        return rowLayout;
    }
}

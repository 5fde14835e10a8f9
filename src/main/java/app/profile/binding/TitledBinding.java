/*
 * Holds a title, a subtitle and a toolbar under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.android.pi.ui.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class TitledBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView subtitleText;
    public final TextView titleText;
    public final Toolbar toolbar;

    /**
     * Title comes before subtitle; both are TextViews, so a swap compiles.
     */
    public TitledBinding(LinearLayout root, TextView titleText, TextView subtitleText, Toolbar toolbar) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

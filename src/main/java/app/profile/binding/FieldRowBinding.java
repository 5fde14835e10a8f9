/*
 * Holds a row with label, value and hint texts and a divider view under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FieldRowBinding implements ViewBinding {
    public final View divider;
    public final TextView labelText;
    public final TextView hintText;
    public final LinearLayout root;
    public final TextView valueText;

    /**
     * The constructor takes value before hint, unlike the field order; both are TextViews, so a
     * swap compiles.
     */
    public FieldRowBinding(LinearLayout root, TextView labelText, TextView valueText, TextView hintText, View divider) {
        this.root = root;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.divider = divider;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

/*
 * View binding that pairs a ConstraintLayout root with a single TextView. getRoot returns the
 * ConstraintLayout, and both views must be passed in already found.
 */
package app.im.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView text;

    public TextItemBinding(ConstraintLayout root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

/*
 * Holds final references to a LinearLayout root and a single TextView, and returns the root from
 * getRoot.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SimpleTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView textView;

    public SimpleTextBinding(LinearLayout rootLayout, TextView textView) {
        this.rootLayout = rootLayout;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

/*
 * Holds final references to a LinearLayout root, an ImageView and the app's ExpandableTextView,
 * and returns the root from getRoot. Each view is reached directly through its field.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

public final class ExpandableTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView imageView;

    public final ExpandableTextView textView;

    /**
     * The three arguments map one to one onto the three fields, in the same order.
     */
    public ExpandableTextBinding(
        LinearLayout rootLayout,
        ImageView imageView,
        ExpandableTextView textView
    ) {

        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public View getRoot() {

        return rootLayout;
    }
}

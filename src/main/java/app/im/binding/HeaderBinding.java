/*
 * View binding that pairs a LinearLayout root with a title TextView and a nested TextPairBinding;
 * getRoot returns the LinearLayout.
 */
package app.im.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class HeaderBinding implements ViewBinding {

    public final LinearLayout root;
    public final TextView title;
    /**
     * Nested binding; its views are reached through it rather than as fields here.
     */
    public final TextPairBinding contentBinding;

    public HeaderBinding(LinearLayout root, TextView title, TextPairBinding contentBinding) {
        this.root = root;
        this.title = title;
        this.contentBinding = contentBinding;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

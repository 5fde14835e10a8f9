/*
 * Holds the views of a search bar layout as a ViewBinding: the constructor stores the given root
 * LinearLayout and four child views, and getRoot hands back that root. No lookup or null check
 * happens here, so whatever views the caller passes are kept exactly as given.
 */
package app.search.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.edittext.EditTextDelIcon;

public final class SearchBarBinding implements ViewBinding {

    public final LinearLayout root;

    public final EditTextDelIcon clearIcon;

    public final FrameLayout container;

    public final ImageView icon;

    public final TextView hint;

    public SearchBarBinding(LinearLayout root, EditTextDelIcon clearIcon,
                            FrameLayout container, ImageView icon,
                            TextView hint) {
        this.root = root;
        this.clearIcon = clearIcon;
        this.container = container;
        this.icon = icon;
        this.hint = hint;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

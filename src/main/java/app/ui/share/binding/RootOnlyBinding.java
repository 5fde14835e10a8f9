package app.ui.share.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Only the LinearLayout root is bound; no child views are exposed.
 */
public final class RootOnlyBinding implements ViewBinding {
    public final LinearLayout rootView;

    public RootOnlyBinding(LinearLayout rootView2) {
        this.rootView = rootView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

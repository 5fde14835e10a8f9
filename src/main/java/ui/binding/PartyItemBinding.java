/*
 * View binding holding a RelativeLayout root with a FrameLayout container and an icon image; it
 * performs no lookup or null check, so the views are exposed exactly as passed, and getRoot
 * returns the root.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PartyItemBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final FrameLayout container;
    public final ImageView icon;

    // The last layout is passed in but not kept.
    public PartyItemBinding(RelativeLayout rootView, FrameLayout container, ImageView icon, RelativeLayout relativeLayout2) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

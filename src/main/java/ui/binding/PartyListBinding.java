/*
 * View binding for a list screen: a FrameLayout root holding a RecyclerView plus an empty-state
 * layout with an image and a text view. The constructor stores each view as given, without null
 * checks, and getRoot returns the root frame.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class PartyListBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final ImageView emptyImage;
    public final LinearLayout emptyLayout;
    public final TextView tv;

    public PartyListBinding(FrameLayout rootView, RecyclerView recyclerView, ImageView emptyImage, LinearLayout emptyLayout, TextView tv) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyImage = emptyImage;
        this.emptyLayout = emptyLayout;
        this.tv = tv;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

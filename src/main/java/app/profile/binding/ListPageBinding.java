/*
 * Holds a page made of a toolbar and a recycler view under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.ui.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class ListPageBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    public final LinearLayout root;
    public final Toolbar toolbar;

    /**
     * The recycler view comes before the toolbar in the argument order.
     */
    public ListPageBinding(LinearLayout root, RecyclerView recyclerView, Toolbar toolbar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}

/*
 * Holds final references to a LinearLayout root with a RecyclerView and the app's Toolbar. It has
 * the same shape as the other toolbar-and-list binding.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;

public final class ToolbarRecyclerBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * The RecyclerView argument precedes the Toolbar. Their distinct types mean the compiler
     * rejects a swapped call.
     */
    public ToolbarRecyclerBinding(LinearLayout rootLayout,
            RecyclerView recyclerView, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}

/*
 * Holds final references to a LinearLayout root holding the app's Toolbar and a RecyclerView.
 * getRoot returns the LinearLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;

public final class ToolbarListBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * The list comes before the toolbar in the arguments. Their types differ, so a swap fails to
     * compile.
     */
    public ToolbarListBinding(LinearLayout rootLayout,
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

/*
 * Holds a root linear layout, a recycler list and a toolbar, all passed in by the caller. getRoot
 * returns the root, which is stored as menuContainer.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;

public final class ListBinding implements ViewBinding {
    public final LinearLayout menuContainer;
    public final RecyclerView rvType;
    public final Toolbar toolbarLayout;

    /**
     * Stored exactly as passed, with no null checks.
     */
    public ListBinding(LinearLayout rootView,RecyclerView rvType,Toolbar toolbarLayout){
        this.menuContainer = rootView;
        this.rvType = rvType;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    public View getRoot() {
        return menuContainer;
    }
}

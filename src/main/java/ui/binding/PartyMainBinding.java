/*
 * View binding for a screen with a toolbar, a refresh layout and a ParentRecyclerView under a
 * LinearLayout root. The constructor only stores the views passed to it, with no lookup or null
 * check, and getRoot hands back the LinearLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView;

public final class PartyMainBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EsayRefreshRefreshLayout refreshLayout;
    public final ParentRecyclerView recyclerView;
    public final Toolbar toolbar;

    public PartyMainBinding(LinearLayout rootView, EsayRefreshRefreshLayout refreshLayout, ParentRecyclerView recyclerView, Toolbar toolbar) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}

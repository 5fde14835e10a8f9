/*
 * Gives typed access to a screen made of a toolbar, a title, a pull-to-refresh layout and a
 * RecyclerView under a LinearLayout root. The constructor stores the views, and getRoot returns
 * the root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;

/**
 * RefreshRecyclerBinding - 更新/刷新+ RecyclerView 绑定。
 */
public final class RefreshRecyclerBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** RecyclerView（列表）。 */
    public final RecyclerView recyclerView;
    /** 下拉刷新布局（EsayRefreshRefreshLayout）。 */
    public final EsayRefreshRefreshLayout refreshLayout;
    /** 工具栏（顶部）。 */
    public final Toolbar toolbar;
    /** 标题文本。 */
    public final TextView titleView;
    
    /**
     * The arguments follow the order refresh layout, list, toolbar, title. Each is stored
     * unchanged, with no null check.
     */
    public RefreshRecyclerBinding(
            LinearLayout rootLayout,
            EsayRefreshRefreshLayout refreshLayout,
            RecyclerView recyclerView,
            Toolbar toolbar,
            TextView titleView) {
        this.rootLayout = rootLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}

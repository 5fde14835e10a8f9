/*
 * Keeps references to the views of a refreshable list layout for ViewBinding use; getRoot returns
 * the outer LinearLayout given to the constructor. Callers reach the container, list and refresh
 * layout through final fields set once, so replacing any of them requires a new binding.
 */
package app.search.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SearchRefreshBinding implements ViewBinding {
    public final LinearLayout root;

    public final FrameLayout container;

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public SearchRefreshBinding(LinearLayout root,
                                FrameLayout container,
                                LinearLayout innerContainer,
                                RecyclerView recyclerView,
                                SmartRefreshLayout refreshLayout) {
        this.root = root;
        this.container = container;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

package app.search.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the results RecyclerView, emptyText and emptyView under one LinearLayout root, which
 * getRoot returns. References are fixed at construction, and nothing here changes visibility.
 */
public final class SearchResultsBinding implements ViewBinding {
    public final LinearLayout root;

    public final FrameLayout container;

    public final RecyclerView recyclerView;

    public final TextView emptyText;

    public final View emptyView;

    public SearchResultsBinding(LinearLayout root,
                                FrameLayout container,
                                RecyclerView recyclerView,
                                TextView emptyText,
                                View emptyView) {
        this.root = root;
        this.container = container;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.emptyView = emptyView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

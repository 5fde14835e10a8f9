/*
 * Wraps a search layout's views in a ViewBinding; bind looks up a list, a text view, a plain view
 * and a frame container inside a given root and builds the binding, while the constructor just
 * stores views already found.
 */
package app.search.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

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

    /**
     * Each ID is checked in the order below, so when several are absent the exception names the
     * first missing one, rv_search_history before the others; a root that is not a LinearLayout
     * fails at the cast only after all four lookups succeed.
     */
    public static SearchResultsBinding bind(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_search_history);
        if (recyclerView == null) {
            // Failing here with the ID in the message points straight at the layout that lacks the
            // view, rather than leaving a null field to fail later.
            throw new NullPointerException("Missing required view with ID: rv_search_history");
        }
        TextView emptyText = root.findViewById(R.id.tv_search_history_toggle);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: tv_search_history_toggle");
        }
        View emptyView = root.findViewById(R.id.view_search_history_divider);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: view_search_history_divider");
        }
        FrameLayout container = root.findViewById(R.id.fl_search_hot_words);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: fl_search_hot_words");
        }
        return new SearchResultsBinding((LinearLayout) root, container, recyclerView, emptyText, emptyView);
    }
}

package app.pulltorefresh.library.core.layout;

import android.view.View;

/**
 * A refreshable view that keeps its own reference to the empty view set on its layout.
 */
public interface EmptyViewAccessor {

    void setEmptyViewInternal(View emptyView);
}

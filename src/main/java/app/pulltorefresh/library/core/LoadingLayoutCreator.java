package app.pulltorefresh.library.core;

import android.content.Context;
import android.content.res.TypedArray;

import app.pulltorefresh.library.core.layout.LoadingLayout;

/**
 * Builds the loading layouts (header, footer and in-list header) of every pull-to-refresh layout.
 */
public interface LoadingLayoutCreator {

    LoadingLayout create(Context context, PullToRefreshLayout.Mode mode,
            PullToRefreshLayout.ScrollDirection scrollDirection, TypedArray attrs);
}

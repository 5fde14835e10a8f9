package app.pull.refresh.core

import app.pulltorefresh.library.core.LoadingLayoutCreator
import app.pulltorefresh.library.core.PullToRefreshLayout

/**
 * Sets, for the whole app, how pull-to-refresh layouts build their loading views.
 */
object FileChannelCloser {
    @JvmStatic
    fun setAnimationStyle(creator: LoadingLayoutCreator) {
        PullToRefreshLayout.loadingLayoutCreator = creator
    }
}

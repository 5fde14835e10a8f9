/*
 * Mutable state shared by ScrollEventForwarder and FlingInterceptor: the last accepted dy, the
 * last seen dy, and an optional listener that both of them notify.
 */
package app.refresh

class ScrollStateHolder {
    var scrollOffset: Int = 0
    var previousScrollOffset: Int = 0
    var listener : ScrollStateListener? = null

    interface ScrollStateListener {
        fun getScrollOffset(): Int
        fun onFlingStarted(velocityX: Int, velocityY: Int)
        fun onScrolledWithState(scrollState: Int, dx: Int, dy: Int)
        fun onScrollStateChanged(newState: Int)
        fun canLoadMore(): Boolean
    }
}

/*
 * Forwards RecyclerView scroll and scroll-state callbacks to the ScrollStateHolder's listener. A
 * scroll whose dy differs from the previous callback's dy by 40 px or more is dropped.
 */
package app.refresh

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Scroll event forwarder.
 */
class ScrollEventForwarder(private val scrollState: ScrollStateHolder) : RecyclerView.OnScrollListener() {

    companion object {
        private const val THRESHOLD = 40
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Example: previous dy 10 and current dy 60 give a distance of 50, so the event is neither
        // stored nor forwarded.
        val distance = dy - scrollState.previousScrollOffset
        if (abs(distance) < THRESHOLD) {
            scrollState.scrollOffset = dy
            scrollState.listener?.apply {
                onScrolledWithState(recyclerView.scrollState, dx, dy)
            }
        }
        // Runs even for dropped events, so the next comparison is against the latest dy.
        scrollState.previousScrollOffset = dy
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState.listener?.apply {
            onScrollStateChanged(newState)
        }
    }
}

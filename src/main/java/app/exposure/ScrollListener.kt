/*
 * Scroll listener that reruns the tracker's visibility check on every scroll and every
 * scroll-state change. It does nothing while tracker is null.
 */
package app.exposure

import androidx.recyclerview.widget.RecyclerView

class ScrollListener(var tracker: ExposureTracker?) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> tracker?.checkVisibleItems()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        tracker?.checkVisibleItems()
    }

}

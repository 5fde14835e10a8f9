/*
 * Tracks how far a ChildRecyclerView scrolled after its last upward fling. When the list settles
 * at its top, it flings the ParentRecyclerView with whatever is left.
 */
package ui.party.embedded

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ChildScrollListener(val childView: ChildRecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        childView.run {
            val parentView = findParentRecyclerView()
            mParentRecyclerView = parentView
            if (parentView == null || !isAtTop()) {
                return
            }
            // Hand the remaining upward fling over to the parent list
            pendingDy.takeIf { it != 0 }?.let {
                val distance = flingHelper.getSplineFlingDistance(it)
                // With a distance of 1000 and totalDy of -600, the child covered 600 pixels. The
                // parent then gets the velocity for 400, negated to point upward.
                if (distance > abs(totalDy)) {
                    parentView.fling(0, -flingHelper.getSplineFlingVelocity(distance + totalDy))
                }
                totalDy = 0
                pendingDy = 0
            }
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        childView.run {
            // The first scroll after a fling restarts the count, so totalDy measures only that
            // fling.
            if (startFling) {
                totalDy = 0
                startFling = false
            }

            totalDy += dy

        }
    }

}

/*
 * Mirrors ChildScrollListener for the outer list: it counts pixels scrolled since a fling started.
 * At idle, it passes the rest of that fling to categoryView when updateCanScrollDown() returns
 * true.
 */
package ui.party.embedded

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView

class ParentScrollListener(val parentView: ParentRecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        parentView.run {
            if (updateCanScrollDown()) {
                val distance = scrollDy.takeIf { it != 0 }?.let {
                    itemDecoration.getSplineFlingDistance(it)
                }

                distance?.let {
                    // With a distance of 900 and totalDy of 500, categoryView receives the
                    // velocity for the remaining 400. Nothing is flung when categoryView is null
                    // or scrollDy is 0.
                    if (it > totalDy) {
                        val velocity = itemDecoration.getSplineFlingVelocity(it - totalDy)
                        categoryView?.fling(0, velocity)
                    }
                }

            }
            // Cleared on every idle state, whether a fling was handed over or not.
            totalDy = 0
            scrollDy = 0
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        parentView.run {
            if (this.startFling) {
                totalDy = 0
                startFling = false
            }

            totalDy += dy

        }
    }

}

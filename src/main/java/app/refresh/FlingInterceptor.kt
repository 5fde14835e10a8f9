/*
 * Reports every fling's velocities to the ScrollStateHolder's current listener, if any.
 */
package app.refresh

import androidx.recyclerview.widget.RecyclerView

class FlingInterceptor(private val scrollState : ScrollStateHolder) : RecyclerView.OnFlingListener() {
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        scrollState.listener?.apply {
            onFlingStarted(velocityX, velocityY)
        }
        // Returning false leaves the fling unhandled, so RecyclerView still runs its own fling.
        return false
    }
}

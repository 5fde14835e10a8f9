package app.pull.refresh.core.recycler

/**
 * Told when a smooth scroll started by BaseLinearLayoutManager stops, whether it reached the
 * target or was interrupted.
 */
fun interface SmoothScrollCallback {
    fun onSmoothScrollStopped(targetPosition: Int)
}

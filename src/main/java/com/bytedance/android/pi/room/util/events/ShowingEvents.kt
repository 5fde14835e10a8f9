/*
 * Scans a RecyclerView for children that show at least a threshold share of their width and
 * height, and passes each one's ViewHolder to a callback. The callback runs with ShowingEvents as
 * its receiver, so it can use reportedIds, which is emptied on every resume. scheduleReport delays
 * and debounces scans through a shared Ref. After a pause, resumeAction runs on each later resume
 * so callers can scan again.
 */
package com.bytedance.android.pi.room.util.events

import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.im.avatar.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ShowingEvents(lifecycle: Lifecycle) : DefaultLifecycleObserver {

    /**
     * Public so that block can record ids; it is cleared in every onResume.
     */
    val reportedIds = mutableSetOf<Long>()
    /**
     * Set in onPause and never reset, so it means the lifecycle has paused at least once, and the
     * first resume skips resumeAction.
     */
    private var resumed = false
    var resumeAction: (() -> Unit)? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = true
    }

    override fun onResume(owner: LifecycleOwner) {
        reportedIds.clear()
        if (resumed) {
            resumeAction?.invoke()
        }
    }

    companion object {
        // Cancels the pending scan and runs a new one after delayMillis
        fun scheduleReport(
            job: Ref.ObjectRef<Job?>,
            lifecycleScope: CoroutineScope,
            list: RecyclerView,
            threshold: Double,
            block: ShowingEvents.(RecyclerView.ViewHolder) -> Unit,
            showingEvents: ShowingEvents,
            delayMillis: Long
        ) {
            // Callers that share the same Ref therefore have at most one scan pending, and only
            // the last call within delayMillis runs.
            job.element?.cancel()
            job.element = lifecycleScope.launch {
                delay(delayMillis)
                reportVisibleItems(list, threshold, block, showingEvents)
            }
        }


        internal fun reportVisibleItems(
            list: RecyclerView,
            threshold: Double,
            block: ShowingEvents.(RecyclerView.ViewHolder) -> Unit,
            showingEvents: ShowingEvents) {
            // A shared buffer that every getLocationInWindow call overwrites, so each reading is
            // copied into locals right away.
            val layerRect = ViewUtils.locationBuffer
            // The right and bottom limits use the root view's size, while the left and top limits
            // use the list's position in the window.
            val layerHeight = list.rootView.height
            val layerWidth = list.rootView.width
            list.getLocationInWindow(layerRect)
            val layerLeft = layerRect[0]
            val layerTop = layerRect[1]
            list.children.forEach { view ->
                view.getLocationInWindow(layerRect)
                val viewLeft = layerRect[0]
                val viewTop = layerRect[1]
                // For threshold 0.5 and a child 200 px wide, viewShowWidth is 100.
                val viewShowWidth = (view.width * threshold).toInt()
                val viewShowHeight = (view.height * threshold).toInt()
                // Skip children of which less than the threshold share is on screen
                if (viewLeft < layerLeft) {
                    // Example: list left 0, child left -120, width 200, show width 100; 120 > 100,
                    // so the child is skipped, while at -80 it passes.
                    if (layerLeft - viewLeft > view.width - viewShowWidth) {
                        return@forEach
                    }
                } else {
                    // A child starting at or right of the list's left edge must fit viewShowWidth
                    // inside the root view's width; the list's own right edge is not checked.
                    if (viewLeft + viewShowWidth > layerWidth) {
                        return@forEach
                    }
                }
                if (viewTop < layerTop) {
                    if (layerTop - viewTop > view.height - viewShowHeight) {
                        return@forEach
                    }
                } else {
                    if (viewTop + viewShowHeight > layerHeight) {
                        return@forEach
                    }
                }
                // Only children that pass on both axes reach block.
                val holder = list.getChildViewHolder(view)
                showingEvents.block(holder)
            }
        }
    }
}

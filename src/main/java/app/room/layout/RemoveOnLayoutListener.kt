/*
 * Runs a one-shot callback on the next global layout pass of a view, then stops listening.
 */
package app.room.layout

import android.view.View
import android.view.ViewTreeObserver

class RemoveOnLayoutListener(
        private val targetView: View,
        private val onLayoutAction: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing before invoking means the action runs at most once, even if it triggers another
        // layout.
        targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        onLayoutAction.invoke()
    }
}

package app.main.core.feature.room.entry

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Keeps the game container, which sits under the page in the decor view, over the same area as
 * the page's root layout: each layout of the root copies its position and size to the container.
 */
class GameContainerLayoutListener(
    private val container: View,
    private val activity: Activity
) : View.OnLayoutChangeListener {

    private val rootLocation = IntArray(2)
    private val parentLocation = IntArray(2)

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (activity.isFinishing) return
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        v.getLocationInWindow(rootLocation)
        (container.parent as? View)?.getLocationInWindow(parentLocation)
        val newTop = rootLocation[1] - parentLocation[1]
        val newLeft = rootLocation[0] - parentLocation[0]
        val width = right - left
        val height = bottom - top
        // Only a real change requests a new layout, so this listener does not loop.
        if (params.topMargin != newTop || params.leftMargin != newLeft ||
            params.width != width || params.height != height
        ) {
            params.topMargin = newTop
            params.leftMargin = newLeft
            params.width = width
            params.height = height
            container.layoutParams = params
        }
    }
}

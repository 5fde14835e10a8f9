/*
 * Handles every ViewGroup by recording its background level and recursing into the children that
 * overlap its clipped bounds. A hidden group claims itself and its whole subtree without recording
 * anything.
 */
package exposure.map.checker

import android.view.View
import android.view.ViewGroup
import exposure.map.ExposureCollector
import exposure.map.MapInfo
import exposure.map.ViewChecker
import kotlin.math.max
import kotlin.math.min

internal object ViewGroupChecker : ViewChecker() {
    override fun check(mapInfo: MapInfo,
                       view: View,
                       tx: Int, ty: Int,
                       left: Int, top: Int, right: Int, bottom: Int,
                       parentChecker: ViewChecker?): Boolean {
        if (view !is ViewGroup) {
            return false
        }

        if (isHidden(view)) {
            return true
        }

        mapInfo.addCell(left, top, right, bottom, backgroundLevel(view.background))

        for (index in 0 until view.childCount) {
            val child = view.getChildAt(index) ?: continue
            // Child bounds in root coordinates are the layout position, shifted by the parent's
            // origin, minus the parent's scroll, plus the child's translation truncated to Int.
            // For example, child.left 20, tx 100, scrollX 30 and translationX 5 give cx 95.
            val cx = child.left + tx - view.scrollX + child.translationX.toInt()
            val cy = child.top + ty - view.scrollY + child.translationY.toInt()
            val cx2 = child.right + tx - view.scrollX + child.translationX.toInt()
            val cy2 = child.bottom + ty - view.scrollY + child.translationY.toInt()

            // Only children with a nonempty overlap with the parent's clip are visited, and their
            // clip is that intersection.
            if (cx < right && cy < bottom && cx2 > left && cy2 > top && cx < cx2 && cy < cy2) {
                ExposureCollector.collect(
                        mapInfo, child,
                        cx, cy,
                        max(left, cx), max(top, cy),
                        min(right, cx2), min(bottom, cy2),
                        parentChecker
                )
            }
        }
        return true
    }
}

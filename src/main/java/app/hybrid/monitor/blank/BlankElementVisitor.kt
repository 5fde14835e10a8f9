package app.hybrid.monitor.blank

import android.view.View
import com.zenlafen.tasm.LynxView
import exposure.map.ExposureCollector
import exposure.map.MapInfo
import exposure.map.ViewChecker
import kotlin.math.max
import kotlin.math.min

/**
 * Blank detection's checker for a Lynx view: the view counts by the elements its page rendered,
 * not by its own background; every other view goes to the collector's checkers.
 */
object BlankElementVisitor : ViewChecker() {
    override fun check(mapInfo: MapInfo, view: View,
                       tx: Int, ty: Int,
                       left: Int, top: Int, right: Int, bottom: Int,
                       parentChecker: ViewChecker?): Boolean {
        if (view !is LynxView) {
            return false
        }
        if (isHidden(view)) {
            return true
        }
        for (index in 0 until view.childCount) {
            val child = view.getChildAt(index) ?: continue
            val cx = child.left + tx
            val cy = child.top + ty
            val cx2 = child.right + tx
            val cy2 = child.bottom + ty
            if (cx < right && cy < bottom && cx2 > left && cy2 > top) {
                ExposureCollector.collect(mapInfo, child, cx, cy, max(left, cx), max(top, cy),
                        min(right, cx2), min(bottom, cy2), parentChecker)
            }
        }
        return true
    }
}

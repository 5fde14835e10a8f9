/*
 * Builds an exposure map of a view tree and reduces it to cell counts. CollectTask walks the tree
 * through collect, where the parent checker, a CountProvider, extra checkers and then default
 * checkers claim each view and record rectangles with states into a MapInfo. A CheckTask posted to
 * the main handler paints those rectangles onto a grid and counts the cells that hold state 1.
 */
package exposure.map

import android.view.View
import com.bytedance.ugc.glue.UGCTools
import exposure.map.checker.GenericViewChecker
import exposure.map.checker.ImageViewChecker
import exposure.map.checker.MapViewChecker
import exposure.map.checker.ProgressBarChecker
import exposure.map.checker.TextViewChecker
import exposure.map.checker.ViewGroupChecker
import exposure.map.checker.ViewStubChecker
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

object ExposureCollector {
    /**
     * The first checker that returns true ends the search, and a view that no checker claims adds
     * nothing.
     */
    @JvmField
    val defaultCheckers = listOf(
            ViewGroupChecker,
            TextViewChecker,
            ImageViewChecker,
            ProgressBarChecker,
            ViewStubChecker,
            GenericViewChecker,
            MapViewChecker
    )
    /**
     * Consulted on every view before defaultCheckers, so an added checker can take over the types
     * they handle.
     */
    @JvmField
    val extraCheckers = CopyOnWriteArrayList<ViewChecker>()

    /**
     * Recursion runs through ViewGroupChecker, which calls back here for each overlapping child
     * and passes parentChecker down unchanged.
     */
    fun collect(
            mapInfo: MapInfo,
            view: View,
            tx: Int, ty: Int, // 包裹着当前视图的父 ViewGroup 嵌套坐标系的偏移量
            left: Int, top: Int, right: Int, bottom: Int, // 父 ViewGroup 嵌套子视图中的真实坐标系
            parentChecker: ViewChecker?
    ) {
        if (parentChecker?.check(mapInfo, view, tx, ty, left, top, right, bottom, parentChecker)
                       == true) {
            return
        }

        // Children of a CountProvider are not visited, and a count of 0 records nothing.
        if (view is CountProvider) {
            mapInfo.addCell(left, top, right, bottom, view.getCount())
            return
        }

        for (checker in extraCheckers) {
            if (checker.check(mapInfo, view, tx, ty, left, top, right, bottom, parentChecker)) {
                return
            }
        }

        for (checker in defaultCheckers) {
            if (checker.check(mapInfo, view, tx, ty, left, top, right, bottom, parentChecker)) {
                break
            }
        }
    }

    class CollectTask(
            private val view: View,
            private val type: String,
            private val checker: ViewChecker?,
            private val extras: JSONObject?,
            private val listener: CheckListener?,
            private val timing: TimingListener?
    ) : Runnable {
        override fun run() {
            val start = System.currentTimeMillis()

            // Without a listener, nothing is collected and nothing is timed.
            listener ?: return

            val mapInfo = MapInfo(view.width, view.height)
            collect(mapInfo, view, 0, 0, 0, 0, view.width, view.height, checker)

            UGCTools.mainHandler.post(CheckTask(mapInfo, view, type, extras, listener, timing))

            timing?.onCollectFinished(type, System.currentTimeMillis() - start)
        }
    }


    class CheckTask(
            private val mapInfo: MapInfo,
            private val view: View,
            private val type: String,
            private val extras: JSONObject?,
            private val listener: CheckListener,
            private val timing: TimingListener?
    ) : Runnable {
        override fun run() {
            val start = System.currentTimeMillis()

            val height = mapInfo.height
            val cellSize = mapInfo.cellSize
            // Ceiling division: a height of 101 with cellSize 5 gives 100/5+1 = 21 rows, and a
            // height of 0 still gives 1 row.
            val heightCount = (height - 1) / cellSize + 1
            val widthCount = (mapInfo.width - 1) / cellSize + 1

            val totalCount = heightCount * widthCount
            val cellArr = IntArray(totalCount) // Default Value: 0

            // Later rectangles overwrite earlier ones, so a child replaces its parent's state
            // where they overlap.
            for (cells in mapInfo.cells) {
                // Each edge maps to the cell that contains it, right and bottom included: a span
                // from 0 to 10 with cellSize 5 fills cells 0 through 2, clamped to the grid.
                val left = max(0, cells[0] / cellSize)
                val top = max(0, cells[1] / cellSize)
                val right = min(widthCount - 1, cells[2] / cellSize)
                val bottom = min(heightCount - 1, cells[3] / cellSize)
                val value = cells[4]

                for (y in top..bottom) {
                    for (x in left..right) {
                        cellArr[y * widthCount + x] = value
                    }
                }
            }

            // Only state 1 counts as exposed; state 2 and uncovered cells count as hidden.
            var exposureCount = 0
            for (cell in cellArr) {
                if (cell == 1) {
                    exposureCount++
                }
            }
            listener.onCheck(view, type, totalCount, exposureCount, totalCount - exposureCount, extras)
            timing?.onCheckFinished(type, System.currentTimeMillis() - start)
        }
    }
}

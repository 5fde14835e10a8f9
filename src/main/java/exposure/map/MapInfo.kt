/*
 * Holds nonzero-state rectangles for CheckTask to paint onto a grid of 5 dp cells.
 */
package exposure.map

import android.content.Context
import android.view.View
import com.bytedance.ugc.glue.UGCTools

class MapInfo(val width: Int, val height: Int) {
    val cellSize = UGCTools.getPxByDp(5f).toInt()
    val cells = ArrayList<Array<Int>>()

    fun addCell(left: Int, top: Int, right: Int, bottom: Int, state: Int) {
        // Zero is dropped, so a hidden child leaves its parent's state in place.
        if (state != 0) {
            cells.add(arrayOf(left, top, right, bottom, state))
        }
    }

    class MapView(context: Context) : View(context)
}

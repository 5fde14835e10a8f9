package exposure.map.checker

import android.view.View
import exposure.map.MapInfo
import exposure.map.ViewChecker

internal object MapViewChecker : ViewChecker() {
    override fun check(mapInfo: MapInfo,
                       view: View,
                       tx: Int, ty: Int,
                       left: Int, top: Int, right: Int, bottom: Int,
                       parentChecker: ViewChecker?): Boolean {
        // Claims the view without adding a cell, so it contributes nothing to the grid.
        return view is MapInfo.MapView
    }
}

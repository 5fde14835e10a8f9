/*
 * Base for checkers that handle one view type. A view that casts always claims the view and
 * records one cell. The cell's state comes from the subclass, falls back to the background level
 * when that state is 0, and is forced to 0 when the view is hidden.
 */
package exposure.map

import android.view.View

abstract class TypedViewChecker<T : View> : ViewChecker() {
    abstract fun castView(view: View): T?

    abstract fun getViewState(view: T): Int

    override fun check(mapInfo: MapInfo, view: View,
                       tx: Int, ty: Int,
                       left: Int, top: Int, right: Int, bottom: Int,
                       parentChecker: ViewChecker?): Boolean {
        val typedView = castView(view)
        if (typedView != null) {
            val state =
                    if (isHidden(view)) {
                        0
                    } else {
                        val viewState = getViewState(typedView)
                        if (viewState == 0) {
                            backgroundLevel(view.background)
                        } else {
                            viewState
                        }
                    }
            // A state of 0 records nothing, yet the method still returns true, which stops later
            // checkers and skips any children.
            mapInfo.addCell(left, top, right, bottom, state)
            return true
        }
        return false
    }
}

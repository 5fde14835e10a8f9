/*
 * Matches only views whose class is exactly View and records just their background level, because
 * getViewState returns 0.
 */
package exposure.map.checker

import android.view.View
import exposure.map.TypedViewChecker

internal object GenericViewChecker : TypedViewChecker<View>() {
    override fun castView(view: View): View? {
        return if (view.javaClass.isAssignableFrom(View::class.java)) {
            view
        } else {
            null
        }
    }

    override fun getViewState(view: View): Int {
        return 0
    }
}

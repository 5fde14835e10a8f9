/*
 * Matches ViewStub with state 0, so a stub contributes only its background level.
 */
package exposure.map.checker

import android.view.View
import android.view.ViewStub
import exposure.map.TypedViewChecker

internal object ViewStubChecker : TypedViewChecker<ViewStub>() {
    override fun castView(view: View): ViewStub? {
        return view as? ViewStub
    }

    override fun getViewState(view: ViewStub): Int {
        return 0
    }
}

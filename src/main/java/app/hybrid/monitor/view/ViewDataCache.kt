package app.hybrid.monitor.view

import android.view.View
import app.hybrid.monitor.event.JsonEventBuilder
import app.lynx.monitor.metrics.LynxViewRecord
import com.zenlafen.tasm.LynxView

class ViewDataCache : ViewCache<LynxViewRecord>() {
    /** A fresh lifecycle record for the view, replacing any earlier one. */
    @Synchronized
    fun createAndCache(view: LynxView): LynxViewRecord =
        (buildInfo(view) as LynxViewRecord).also { views[view] = it }

    fun buildInfo(view: View): JsonEventBuilder {
        // Throws ClassCastException for any View that is not a LynxView.
        view as LynxView
        return LynxViewRecord()
    }
}

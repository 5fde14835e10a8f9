package app.hybrid.monitor.view

import android.view.View
import app.hybrid.monitor.event.JsonEventBuilder
import app.lynx.monitor.metrics.LynxViewRecord
import com.zenlafen.tasm.LynxView

class ViewDataCache : ViewCache<LynxViewRecord>() {


    fun buildInfo(view: View): JsonEventBuilder {
        // Throws ClassCastException for any View that is not a LynxView.
        view as LynxView
        return LynxViewRecord()
    }
}

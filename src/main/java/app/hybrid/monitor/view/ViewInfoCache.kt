/*
 * Builds one LynxBlankConfig per LynxView, filling virtualAid from the monitor that LynxMonitor's
 * config store returns for that view, or an empty string when there is none. createAndCache
 * replaces any earlier entry, and it and lookup synchronize on this instance.
 */
package app.hybrid.monitor.view

import android.view.View
import app.hybrid.monitor.event.JsonEventBuilder
import app.lynx.monitor.metrics.LynxBlankConfig
import app.monitor.lynx.LynxMonitor
import com.zenlafen.tasm.LynxView

class ViewInfoCache : ViewCache<LynxBlankConfig>() {
    @Synchronized
    fun createAndCache(view: LynxView): LynxBlankConfig {
        val c = buildInfo(view) as LynxBlankConfig
        views[view] = c
        return c
    }

    @Synchronized
    fun lookup(view: LynxView): LynxBlankConfig? = getByView(view)

    fun buildInfo(view: View): JsonEventBuilder {
        // Any View that is not a LynxView makes this cast throw ClassCastException.
        view as LynxView
        val x = LynxMonitor.instance.configStore.getMonitor(view)
        return LynxBlankConfig().apply {
            virtualAid = x?.extraInfo ?: ""
        }
    }
}

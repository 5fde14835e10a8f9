/*
 * Maps each LynxView to its MonitorConfig through a WeakHashMap, so an entry goes away once its
 * view is no longer strongly reachable.
 */
package app.lynx.monitor.cache

import com.zenlafen.tasm.LynxView
import java.util.WeakHashMap

class ViewMonitorRegistry {

    val monitors: MutableMap<LynxView, MonitorConfig> = WeakHashMap()

    fun getMonitor(view: LynxView): MonitorConfig? = monitors[view]
}

/*
 * Keeps a global list of registries, most recent first, and offers each bridge call to them in
 * turn until one accepts it.
 */
package app.bridge.webview.dispatch

import app.bridge.webview.context.BridgeContext
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingDeque

/**
 * 全局记录注册表（最近的在前），并依次尝试分发Bridge
 */
object RecentBridges {
    private val registries = LinkedBlockingDeque<BridgeRegistry?>()

    /** The registries in use, most recent first; a closing pop-up takes its own out. */
    val queue: LinkedBlockingDeque<BridgeRegistry?>
        get() = registries

    @JvmStatic
    public fun markRecent(registry: BridgeRegistry?) {
        if (registry == null) return
        // Moving an existing registry to the front, instead of adding it again, keeps at most one
        // entry per registry.
        if (registries.contains(registry)) registries.remove(registry)
        registries.addFirst(registry)
    }

    @JvmStatic
    fun dispatchRecent(
         name: String,
         params: JSONObject?,
        context: BridgeContext
    ): Boolean {
        val it: Iterator<*> = registries.iterator()
        while (it.hasNext()) {
            val registry = it.next() as BridgeRegistry
            // Dispatch stops at the first registry that has a handler under that name, so newer
            // registries shadow older ones. False is returned when no registry has one.
            if (registry.dispatch(name, params, context)) return true
        }
        return false
    }
}

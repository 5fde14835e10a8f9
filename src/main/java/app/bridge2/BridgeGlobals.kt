package app.bridge2

import app.bridge.index.ListenerRegistry
import app.bridge.json.LogService2
import app.bridge.json.ServiceRegistry
import app.bridge.info.BridgeCompanion
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide state shared by every view and lookup.
 */
object BridgeGlobals {

    var config: BridgeSettings = BridgeSettings()

    /**
     * bridge config instance
     */
    val bridgeConfig by lazy {
        // Created once, on first access, and then shared by all callers.
        BridgeCompanion(null)
    }

    /**
     * A global cache of subscribers and their subscriptions
     */
    val subscriberClassMap = ConcurrentHashMap<String, Class<*>>()

    /**
     * A global cache of subscribers and their subscriptions
     */
    val subscriberInfoMap = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Clears the registry's listener list when this object is first initialized, then keeps that
     * list.
     */
    val bridgeIndexList =
        ListenerRegistry.listeners.apply { clear() }

    /**
     * debug mode
     */
    var debugMode: Boolean = false

    /**
     * The bridge's logger: the LogService2 the container registered in ServiceRegistry, or null.
     */
    fun getLogger(): LogService2? = ServiceRegistry.services[LogService2::class.java] as LogService2?


}

/*
 * A global map from a service interface class to its implementation; LinkedHashMap gives no
 * synchronization.
 */
package app.bridge.json

object ServiceRegistry {

    @JvmField
    val services: MutableMap<Class<out BridgeService2>, BridgeService2> = LinkedHashMap()
}

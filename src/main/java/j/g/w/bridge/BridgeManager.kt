/*
 * Holds process-wide state in its companion object: a map of AbstractBridge objects keyed by their
 * class, and a map of BridgeNamespace objects keyed by string.
 */
package j.g.w.bridge

class BridgeManager {
    companion object {
        val instance: BridgeManager? = null

        val classBridges = mutableMapOf<Class<AbstractBridge>, AbstractBridge>()

        val namespaces = mutableMapOf<String, BridgeNamespace>()

        init {
            // allocated but never kept
            LinkedHashMap<Any, Any>()
        }
    }
}

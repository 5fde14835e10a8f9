/*
 * Process-wide map from each Bridge class to its name, filled by BridgeNamespace.getBridgeName so
 * that a class whose name is cached is not instantiated again.
 */
package j.g.w.bridge

object BridgeNameCache {
    val nameCache = mutableMapOf<Class<out Bridge>, String>()
}

/*
 * Registers Bridge classes by name, separately for each BridgeScope. register gets the class's
 * name from getBridgeName, which creates one instance to read its name and keeps that name in
 * BridgeNameCache. register then stores the class under that name in the map of each target scope.
 * If a scope already has a class under the same name, the later registration replaces it.
 */
package j.g.w.bridge

import app.bridge.json.LogService2
import app.bridge.json.ServiceRegistry

class BridgeNamespace {
    var defaultName = "DEFAULT"

    private val bridgesByScope = mutableMapOf<BridgeScope, MutableMap<String, Class<out Bridge>>>()

    /** The registered bridge classes of each scope, by bridge name. */
    val bridges get() = bridgesByScope

    fun register(
        clazz: Class<out Bridge>,
        scope: BridgeScope = BridgeScope.ALL,
        override: Boolean = false,
    ) {
        // ALL expands to every scope except NONE, and includes ALL itself; for example,
        // register(X) puts X into the ALL, WEB, LYNX and RN maps.
        val scopes = if (scope == BridgeScope.ALL) {
            listOf(BridgeScope.ALL, BridgeScope.WEB, BridgeScope.LYNX, BridgeScope.RN)
        } else {
            listOf(scope)
        }
        for (scope in scopes) {
            val bridges = bridgesByScope[scope] ?: mutableMapOf()
            val bridgeName = getBridgeName(clazz)
            // An empty name comes from a failed lookup or a bridge whose name is empty; the class
            // is then skipped for this scope, and an empty scope map is not created.
            if (bridgeName.isNotEmpty()) {
                bridges[bridgeName] = clazz
                bridgesByScope[scope] = bridges
            }
        }
    }

    private fun getBridgeName(clazz: Class<out Bridge>): String {
        // Any exception, for example from newInstance on a class without a public no-argument
        // constructor, gives an empty name, and nothing is cached for that class.
        return try {
            val bridgeNameCache = BridgeNameCache.nameCache
            val name = bridgeNameCache[clazz]
            if (name == null) {
                bridgeNameCache[clazz] = clazz.newInstance().name
                val msg = "Register local bridge named :" + bridgeNameCache[clazz]
                (ServiceRegistry.services[LogService2::class.java] as LogService2?)?.info("BDXBridgeKit", msg)
                return bridgeNameCache[clazz] ?: ""
            } else {
                return name
            }
        } catch (e: Exception) {
            ""
        }
    }
}

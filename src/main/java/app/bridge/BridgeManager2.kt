package app.bridge

import app.bridge2.BridgeGlobals
import bridge.annotation.BridgeMethod
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Global bridge modules: a registered module serves its bridge methods to every container.
 */
object BridgeManager2 {

    /**
     * The registered module objects, each once, in registration order.
     */
    @JvmField
    val globalModules = CopyOnWriteArrayList<Any>()

    /**
     * Keeps the module and maps the name of each of its @BridgeMethod methods to its class in
     * [BridgeGlobals.subscriberClassMap], so lookups by bridge name find it. A later module with
     * the same bridge name takes the name over.
     */
    @JvmStatic
    fun registerModule(bridgeModule: Any) {
        globalModules.addIfAbsent(bridgeModule)
        val clazz = bridgeModule.javaClass
        for (method in clazz.methods) {
            val annotation = method.getAnnotation(BridgeMethod::class.java) ?: continue
            BridgeGlobals.subscriberClassMap[annotation.value] = clazz
        }
    }
}

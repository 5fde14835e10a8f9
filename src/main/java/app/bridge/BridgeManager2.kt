package app.bridge

import app.bridge2.BridgeGlobals
import bridge.annotation.BridgeMethod
import java.lang.reflect.Method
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
        for (method in bridgeMethods(clazz)) {
            BridgeGlobals.subscriberClassMap[method.getAnnotation(BridgeMethod::class.java).value] = clazz
        }
    }

    /**
     * The @BridgeMethod methods of clazz and of its superclasses: a module that implements an
     * abstract bridge module (JsApi, the SDK's page modules) serves the methods they declare, and
     * one that implements a bridge interface (the SDK's platform module) the interface's.
     */
    @JvmStatic
    fun bridgeMethods(clazz: Class<*>): Sequence<Method> = generateSequence(clazz) { it.superclass }
        .flatMap { sequenceOf(it) + it.interfaces }
        .flatMap { it.declaredMethods.asSequence() }
        .filter { it.getAnnotation(BridgeMethod::class.java) != null }
}

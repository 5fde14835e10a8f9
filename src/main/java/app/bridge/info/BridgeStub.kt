package app.bridge.info

import app.bridge.BridgeManager2
import app.bridge2.BridgeGlobals

/**
 * A bridge module attached to a view: the object whose @BridgeMethod methods serve that view.
 */
class BridgeStub(val module: Any) {

    /**
     * True when this stub's module is a [clazz], so it serves the bridges of that class.
     */
    fun registerModuleInternal(clazz: Class<*>): Boolean = clazz.isInstance(module)

    /**
     * Registers the module for every container; its bridge names then map to its class in
     * [globals]' class map.
     */
    fun registerToGlobal(globals: BridgeGlobals) {
        BridgeManager2.registerModule(module)
    }
}

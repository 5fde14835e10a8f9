package loader.resource.locator

import loader.resource.base.ServiceContainer
import java.util.concurrent.ConcurrentHashMap

/**
 * A service container that keeps one implementation per business id (bid) and interface.
 */
class ServiceLocator() : ServiceContainer {

    /**
     * A container asked for what this one does not hold (none for null).
     */
    private var parent: ServiceContainer? = null

    constructor(parent: ServiceContainer?) : this() {
        this.parent = parent
    }

    private val services = ConcurrentHashMap<String, ConcurrentHashMap<Class<*>, Any>>()

    /**
     * Registers impl as the service for clazz under bid, replacing an earlier one.
     */
    fun <T : Any> registerService(bid: String, clazz: Class<T>, impl: T) {
        services.getOrPut(bid) { ConcurrentHashMap() }[clazz] = impl
    }

    override fun <T> getService(bid: String, clazz: Class<T>): T? {
        val impl = services[bid]?.get(clazz) ?: return parent?.getService(bid, clazz)
        return clazz.cast(impl)
    }

    companion object {
        /**
         * The shared container; it starts empty, and callers replace it (under its lock) with a
         * ServiceLocator the first time they need one.
         */
        @JvmStatic
        var container: ServiceContainer = EmptyServiceManager()

        /**
         * The shared container under the name other callers use.
         */
        @JvmStatic
        var instance: ServiceContainer
            get() = container
            set(value) {
                container = value
            }
    }
}

package loader.resource.impl

import java.util.concurrent.ConcurrentHashMap
import loader.resource.api.LoaderModule
import loader.resource.api.ServiceContainer

/**
 * Loader modules by bid and class. A registered module is told its bid; one it replaces is told
 * it was unregistered.
 */
class ServiceLocator : ServiceContainer {
    private val modules = ConcurrentHashMap<String, ConcurrentHashMap<Class<*>, LoaderModule>>()

    override fun <T : LoaderModule> register(bid: String, clazz: Class<T>, impl: T) {
        val previous = modules.getOrPut(bid) { ConcurrentHashMap() }.put(clazz, impl)
        if (previous != null && previous !== impl) {
            previous.onUnRegister()
        }
        impl.onRegister(bid)
    }

    override fun <T> get(bid: String, clazz: Class<T>): T? {
        val impl = modules[bid]?.get(clazz) ?: return null
        return clazz.cast(impl)
    }

    companion object {
        @JvmStatic
        @Volatile
        var instance: ServiceContainer = EmptyServiceManager()
    }
}

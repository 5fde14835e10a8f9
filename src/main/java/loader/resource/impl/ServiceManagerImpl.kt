package loader.resource.impl

import java.util.concurrent.ConcurrentHashMap
import loader.resource.api.ServiceManager

/**
 * Services registered by their class.
 */
class ServiceManagerImpl : ServiceManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(clazz: Class<T>, impl: T) {
        services[clazz] = impl
    }

    override fun <T> getService(clazz: Class<T>): T? {
        val impl = services[clazz] ?: return null
        return clazz.cast(impl)
    }
}

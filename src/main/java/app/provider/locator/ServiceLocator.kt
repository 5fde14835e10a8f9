/*
 * Maps classes to providers. getService returns the provided instance only when the requested
 * class can accept it, and otherwise null.
 */
package app.provider.locator

import java.util.concurrent.ConcurrentHashMap

class ServiceLocator {

    val services = ConcurrentHashMap<Class<*>, Provider<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? =
        services[clazz]?.get()?.run { if (clazz.isAssignableFrom(javaClass)) this else null } as T?

}

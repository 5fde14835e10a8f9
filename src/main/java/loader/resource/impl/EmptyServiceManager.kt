package loader.resource.impl

import loader.resource.api.LoaderModule
import loader.resource.api.ServiceContainer

/**
 * The placeholder container before a real ServiceLocator is put in place: it holds nothing.
 */
class EmptyServiceManager : ServiceContainer {
    override fun <T : LoaderModule> register(bid: String, clazz: Class<T>, impl: T) = Unit

    override fun <T> get(bid: String, clazz: Class<T>): T? = null
}

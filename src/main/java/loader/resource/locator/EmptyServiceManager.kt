package loader.resource.locator

import loader.resource.base.ServiceContainer

/**
 * The placeholder container that ServiceLocator.container starts with: it holds no service, so
 * every lookup gives null. Users swap it for a real ServiceLocator on first use.
 */
class EmptyServiceManager : ServiceContainer {
    override fun <T> getService(bid: String, clazz: Class<T>): T? = null
}

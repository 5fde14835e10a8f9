package loader.resource.host

import loader.resource.api.CacheStrategy
import loader.resource.core.LoaderModule

/**
 * The host's runtime as a loader module: it is attached to the service host that uses it.
 */
interface HostServiceBridge : LoaderModule {
    fun attach(strategy: CacheStrategy)
}

/*
 * Finds a service for a BridgeContext. The context's ServiceRegistry is tried first, then the
 * context itself; a null context gives null.
 */
package app.bridge3

import com.sdk.bridge.base.runtime.service.registry.ServiceRegistry
import com.sdk.bridge.core.runtime.context.BridgeContext

object ServiceLookup {

    fun <T> getService(context: BridgeContext?, service: Class<T>): T? {
        val registry = context?.getService(ServiceRegistry::class.java)
        val result: T? = registry?.getService(service) ?: context?.getService(service)
        return result
    }
}

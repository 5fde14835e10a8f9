/*
 * Handles a bridge call by reading a "containerID" parameter and, when it is present, asking the
 * LoaderFilter registered under "valbera" whether to intercept it. The shared
 * ServiceLocator.container is swapped from the EmptyServiceManager placeholder to a real
 * ServiceLocator under a lock, so later calls reuse that same container.
 */
package valbera.container.bridge

import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import bridge.method.BaseBridgeMethod
import common.utils.optString
import loader.resource.LoaderFilter
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import loader.resource.base.ServiceContainer
import valbera.container.params.ContainerParams

abstract class BaseLynxBridge: BaseBridgeMethod() {

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        params.optString("containerID").let { containerID ->
            val containerParams = ContainerParams()
            // An empty id leaves containerId null, so none of the lookup below runs.
            if (containerID.isNotEmpty()) {
                containerParams.containerId = containerID
            }
            // Example: containerID "page1" sets containerId to "page1", so
            // shouldIntercept("page1") runs on the "valbera" filter.
            containerParams.containerId?.let { cid ->
                // replace the empty placeholder container with a real locator on first use
                val serviceContainer: ServiceContainer = synchronized(ServiceLocator.container) {
                    var current = ServiceLocator.container
                    if (current is EmptyServiceManager) {
                        current = ServiceLocator()
                        ServiceLocator.container = current
                    }
                    current
                }
                // With no LoaderFilter under the "valbera" key, the interception check is skipped.
                serviceContainer.getService("valbera", LoaderFilter::class.java)?.shouldIntercept(
                    cid
                )
            }
        }
    }
}

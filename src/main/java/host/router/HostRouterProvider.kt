/*
 * Resolves the router dependency for RouterDependBase from the registered HostNetworkConfig
 * service, falling back to HostNetworkConfig.defaultConfig; null when neither has one.
 */
package host.router

import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend
import hybrid.kit.web.bridge.router.base.RouterDependBase
import hybrid.kit.web.bridge.runtime.host.config.HostNetworkConfig

class HostRouterProvider : RouterDependBase() {

    override fun getRouterDepend(): IHostRouterDepend? {
        return (getService(HostNetworkConfig::class.java)?.routerDepend) ?: HostNetworkConfig.defaultConfig?.routerDepend
    }
}

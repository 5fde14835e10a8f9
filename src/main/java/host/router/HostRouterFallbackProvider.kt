/*
 * Gives RouterDependBaseAlt its router dependency from the registered HostNetworkConfig service,
 * falling back to HostNetworkConfig.defaultConfig, and returns null when neither has one.
 */
package host.router

import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend
import hybrid.kit.web.bridge.router.base.RouterDependBaseAlt
import hybrid.kit.web.bridge.runtime.host.config.HostNetworkConfig

class HostRouterFallbackProvider : RouterDependBaseAlt() {

    override fun getRouterDepend(): IHostRouterDepend? {
        return (getService(HostNetworkConfig::class.java)?.routerDepend) ?: HostNetworkConfig.defaultConfig?.routerDepend
    }
}

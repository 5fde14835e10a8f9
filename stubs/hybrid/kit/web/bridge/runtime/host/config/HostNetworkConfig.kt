// Stand-in for the host config of the maker's hybrid kit (not served by any registry): the host
// dependencies that its bridge methods use, registered as a call's service or as the shared default.
package hybrid.kit.web.bridge.runtime.host.config

import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend

class HostNetworkConfig(var routerDepend: IHostRouterDepend? = null, var depend: IHostNetworkDepend? = null) {
    companion object {
        @JvmField
        var defaultConfig: HostNetworkConfig? = null
    }
}

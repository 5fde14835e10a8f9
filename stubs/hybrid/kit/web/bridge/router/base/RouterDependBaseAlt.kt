// Stand-in for the router methods of the maker's hybrid kit (not served by any registry): x.close
// asks the host router that the subclass provides to close the page's container.
package hybrid.kit.web.bridge.router.base

import bridge.method.BaseBridgeMethod
import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap

abstract class RouterDependBaseAlt : BaseBridgeMethod() {
    override val name = "x.close"

    abstract fun getRouterDepend(): IHostRouterDepend?

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val router = getRouterDepend() ?: return sendResult(callback, 0, "router not provided in host")
        val containerId = params.optString("containerID").ifEmpty { null }
        if (router.closeView(engine, type, containerId, params.hasKey("force") && params.getBoolean("force"))) {
            sendSuccess(callback, mutableMapOf(), "")
        } else {
            sendResult(callback, 0, "close failed")
        }
    }
}

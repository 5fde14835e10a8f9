// Stand-in for the router methods of the maker's hybrid kit (not served by any registry): x.open
// hands the page's schema to the host router that the subclass provides.
package hybrid.kit.web.bridge.router.base

import android.content.Context
import bridge.method.BaseBridgeMethod
import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend
import common.utils.optMap
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap

abstract class RouterDependBase : BaseBridgeMethod() {
    override val name = "x.open"

    abstract fun getRouterDepend(): IHostRouterDepend?

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        val schema = params.optString("schema")
        if (schema.isEmpty()) return sendResult(callback, -3)
        val router = getRouterDepend() ?: return sendResult(callback, 0, "router not provided in host")
        val extra: Map<String, Any> = params.optMap("extraParams")?.toRawMap() ?: emptyMap()
        if (router.openSchema(engine, schema, extra, type, getService(Context::class.java))) {
            sendSuccess(callback, mutableMapOf(), "")
        } else {
            sendResult(callback, 0, "open failed")
        }
    }
}

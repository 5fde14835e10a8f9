// Stand-in for the maker's bridge platform's Lynx side (j.common.platform.bridge.impl.lynx, not served by any registry): it runs a Lynx page's call on the bridge that the page's registry holds under the call's name.
package j.common.platform.bridge.impl.lynx

import j.common.platform.bridge.BridgeService
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeRegistryHolder
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap

class LynxBridge : BridgeService {

    fun handleCall(name: String, params: JsonMap, callback: Bridge.ResultCallback, registry: BridgeRegistryHolder) {
        val bridge = registry.registry.bridges[name]?.bridge
        if (bridge == null) {
            callback.onResult(mapOf("code" to -2, "msg" to "no bridge named $name", "data" to mapOf<String, Any>()))
            return
        }
        bridge.call(params, callback, BridgeScope.LYNX)
    }
}

/*
 * Adapts a Bridge to the webview dispatcher's BridgeHandler. The JSON of each call becomes
 * JsonBridgeParams, a scope is chosen from the context, and results return through a
 * BridgeResultCallback wrapping that same context.
 */
package app.bridge3

import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import com.sdk.bridge.core.runtime.data.json.JsonBridgeParams
import app.bridge.webview.context.BridgeContext as BridgeCallContext
import app.bridge.webview.dispatch.BridgeHandler
import org.json.JSONObject

class BridgeInvoker(val bridge: Bridge) : BridgeHandler {

    override fun release2() {
        bridge.release()
    }

    override fun handle(jSONObject: JSONObject?, context: BridgeCallContext) {
        // A null payload becomes an empty object, so the bridge always receives params.
        val params = jSONObject ?: JSONObject()
        val input = JsonBridgeParams(params)
        val bridgeScope: BridgeScope
        // Any context with a WebView counts as WEB; every other context is LYNX.
        if (context.webView != null) {
            bridgeScope = BridgeScope.WEB
        } else {
            bridgeScope = BridgeScope.LYNX
        }
        bridge.call(input, BridgeResultCallback(context), bridgeScope)
    }
}

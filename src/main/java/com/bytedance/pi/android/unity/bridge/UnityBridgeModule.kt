/*
 * Unity calls callNative through the unbridge layer; it reads method and param from the JSON data,
 * finds the handler in UnityBridge.handlers and answers asynchronously through the callback
 * context.
 */
package com.bytedance.pi.android.unity.bridge

import com.bytedance.unbridge.IBridgeModule
import com.bytedance.unbridge.UNBridgeContext
import com.bytedance.unbridge.annotation.UNBridgeMethod
import com.bytedance.unbridge.annotation.UNBridgeParam
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import pi.unity.bridge.handlers.BridgeRequest
import pi.unity.bridge.handlers.UnityBridge

class UnityBridgeModule : IBridgeModule {
  @UNBridgeMethod
  fun callNative(@UNBridgeParam("data") data: JSONObject, @UNBridgeParam context: UNBridgeContext) {
    // getString throws if method is absent, while a missing param becomes an empty string.
    val req = BridgeRequest(
      method = data.getString("method"),
      param = data.optString("param", "")
    )
    // Only the map lookup runs under the lock; the handler itself runs later, outside it.
    val handler = synchronized(UnityBridge.handlers) {
      UnityBridge.handlers[req.method]
    }
    GlobalScope.launch {
      // An unregistered method yields code 404 with an empty result.
      val resp = handler?.invoke(req.param) ?: BridgeResponse(404)
      context.callBackResult(mapOf("data" to resp.toJsonString()))
    }
  }
}

/*
 * Receives bridge calls from Lynx front-end code, wraps each call's name, "data" entry and a
 * callback id into a JSBridge-style JSON message, and hands it to the shared bridge dispatch. The
 * host and options come from the module's param when it is a HashMap keyed by class; otherwise a
 * new LynxBridgeContext wraps the Lynx context. Recently registered handlers get the call first.
 * Otherwise the router resolves and dispatches it, and a name that is neither resolved nor
 * whitelisted is reported and answered with a NOT_FOUND result.
 */
package com.bytedance.sdk.bridge.lynx

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zenlafen.jsbridge.LynxContextModule
import com.zenlafen.jsbridge.LynxMethod
import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.JavaOnlyMap
import com.zenlafen.react.bridge.ReadableMap
import com.zenlafen.tasm.behavior.LynxContext
import jsbridge.message.BridgeCallType
import jsbridge.message.BridgeMessage
import jsbridge.message.BridgeRequest
import vendor.bridge.sdk.core.BridgeManager
import app.bridge.BridgeReporter
import app.bridge.webview.BridgeRouter
import app.bridge.webview.BridgeWhitelist
import app.bridge.webview.dispatch.BridgeConfig
import app.bridge.webview.dispatch.RecentBridges
import vendor.bridge.sdk.core.host.BridgeContext
import vendor.bridge.sdk.core.host.BridgeHost
import vendor.bridge.sdk.core.host.BridgeOptions
import vendor.bridge.sdk.core.host.JsonConverter
import vendor.bridge.sdk.core.host.LynxBridgeContext
import vendor.bridge.sdk.core.monitor.BridgeErrorReporter
import app.bridge.config.BridgeResult
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Lynx实现 BridgeModule
 */
class LynxDelegateBridgeModule(val context: LynxContext, val obj: Any?) :
    LynxContextModule(context, obj) {

    /**
     * Builds the module with no extra object, for hosts that register it with the Lynx context
     * alone.
     */
    constructor(context: LynxContext) : this(context, null)

    @LynxMethod
    @Throws(JSONException::class)
    fun call(bridgeName: String, params: ReadableMap? = null, callBack: Callback? = null) {
        // The map is keyed by Class objects, so only an entry under BridgeHost::class.java
        // supplies the host. A missing key, a value of another type, or a param that is not a map
        // falls back to a fresh LynxBridgeContext.
        val bridgeHost: BridgeHost = when (val param = mParam) {
            is HashMap<*, *> -> param[BridgeHost::class.java] as? BridgeHost
            else -> null
        } ?: LynxBridgeContext(context)

        val bridgeOptions: BridgeOptions? = when (val param = mParam) {
            is HashMap<*, *> -> param[BridgeOptions::class.java] as? BridgeOptions
            else -> null
        }

        val lynxBridgeContext = bridgeHost as LynxBridgeContext

        // A lifecycle exists only when the host activity is a LifecycleOwner; otherwise null is
        // passed on to the router.
        val lifecycle: Lifecycle? = (lynxBridgeContext.activity as? LifecycleOwner)?.lifecycle

        // Callback and counter live on the shared context, so each call replaces the stored
        // callback and takes the next counter value as its id. For example, the third call gets
        // "3". The counter still advances when params is null, though nothing is then dispatched.
        lynxBridgeContext.callback = callBack
        lynxBridgeContext.callbackCounter++
        var jsonParam: JSONObject = JSONObject()
        params?.let {
            // Only a JavaOnlyMap under "data" is converted; any other value leaves the params as
            // an empty JSONObject.
            val bridgeParams = it.getMap("data")
            if (bridgeParams is JavaOnlyMap) {
                jsonParam = JsonConverter.convert(bridgeParams)
            }
            val callbackId = lynxBridgeContext.callbackCounter.toString()
            // 组装 JSBridge 消息
            val jsonObject = JSONObject()
            // Each key is put in its own try block, so a failure removes only that key and the
            // others are still set.
            try {
                jsonObject.put("func", bridgeName)
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonObject.remove("func")
            }
            try {
                jsonObject.put("params", jsonParam)
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonObject.remove("params")
            }
            try {
                jsonObject.put("__callback_id", callbackId)
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonObject.remove("__callback_id")
            }
            try {
                jsonObject.put("__msg_type", "call")
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonObject.remove("__msg_type")
            }

            // These values are read back from the message built above, which holds only four keys,
            // so JSSDK reads 0 and currentUrl reads "".
            val jsSdkVersion: Int = jsonObject.optInt("JSSDK", 0)
            val msgType: String = jsonObject.optString("__msg_type")
            val callbackId2: String = jsonObject.optString("__callback_id", "")
            val jsonParam2: JSONObject? = jsonObject.optJSONObject("params")
            val currentUrl: String = jsonObject.optString("currentUrl", "")
            val bridgeConfig = BridgeConfig
            val bridgeContext = BridgeContext(
                lynxBridgeContext, callbackId2, bridgeName, bridgeOptions, callBack
            )
            BridgeManager.initialize()
            BridgeReporter.logDebug("JsBridgeDelegate", "onJsbridgeRequest - $bridgeName")
            // When a recent handler accepts the call, it returns true and none of the routing
            // below runs.
            if (!RecentBridges.dispatchRecent(bridgeName, jsonParam2, bridgeContext)) {
                // The lookup uses the context's info, or its default info when that is null.
                val resolveContext = BridgeRouter.resolve(
                    bridgeName,
                    bridgeContext.info ?: bridgeContext.defaultInfo,
                    lifecycle
                )
                // A whitelisted name is dispatched even when no context resolves.
                if (resolveContext != null || BridgeWhitelist.isAllowed(bridgeName)) {
                    val bridgeRequest = BridgeRequest(
                        msgType,
                        callbackId2,
                        jsSdkVersion,
                        jsonParam2,
                        currentUrl,
                        bridgeName
                    )
                    // The message carries the callback id, an empty "{}" payload and the full
                    // request. The return keeps the not-found path from also running.
                    BridgeRouter.dispatch(
                        bridgeName, BridgeMessage(
                            bridgeRequest.callbackId,
                            "{}", BridgeCallType.JS_CALL, bridgeRequest
                        ), bridgeContext, lifecycle
                    )
                    return
                }
                // 未找到对应的 bridge：上报错误并回调 NOT_FOUND
                val errorInfo = JSONObject()
                errorInfo.put("error_msg", "old js call bridgeInfo == null is true")
                errorInfo.put("error_code", 1)
                errorInfo.put("event_type", "oldJsCall")
                errorInfo.put("extra_params", BridgeErrorReporter.buildExtraParams(bridgeName, jsonParam2))
                // The report gets error code 1 and the "oldJsCall" event type, with extra params
                // built from the bridge name and its params.
                BridgeErrorReporter.report(1, "oldJsCall", JSONObject(), errorInfo, bridgeContext)
                BridgeReporter.logDebug("BridgeResult", "createMethodNotFoundResult null ")
                val result = BridgeResult()
                result.code = BridgeResult.Code.NOT_FOUND.value
                if (TextUtils.isEmpty("")) {
                    result.message = "the bridge is not found, are u register?"
                } else {
                    result.message = ""
                }
                // The result reaches JS through the callback stored in bridgeContext.
                bridgeContext.sendResult(result)
            }
        }
    }

    companion object
}

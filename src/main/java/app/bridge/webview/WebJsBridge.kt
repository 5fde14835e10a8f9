package app.bridge.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.bridge.webview.context.BridgeContext
import app.bridge.webview.dispatch.RecentBridges
import jsbridge.message.BridgeCallType
import jsbridge.message.BridgeMessage
import jsbridge.message.BridgeRequest
import org.json.JSONObject

/**
 * The web page's way into the bridge: the page calls window.nativeapp.call(message) with the JSON
 * message a bridge call sends ({"func", "params", "__callback_id", "__msg_type", "JSSDK",
 * "currentUrl"}), and the answer comes back to the page's JSBridge as a callback message.
 */
class WebJsBridge(private val webView: WebView) {

    @JavascriptInterface
    fun call(message: String) {
        val json = JSONObject(message)
        val request = BridgeRequest(json, json.optString("func"))
        val context = WebBridgeContext(webView, request.callbackId)
        // the registries of the open pages come first, then the global bridge modules
        BridgeRouter.handler.post {
            if (!RecentBridges.dispatchRecent(request.bridgeName, request.params, context)) {
                val lifecycle = (context.activity as? LifecycleOwner)?.lifecycle
                BridgeRouter.dispatch(
                    request.bridgeName,
                    BridgeMessage(request.callbackId, "{}", BridgeCallType.JS_CALL, request),
                    context,
                    lifecycle
                )
            }
        }
    }

    /** One call from the page: it answers through the page's JSBridge with the call's callback id. */
    class WebBridgeContext(webView: WebView, val callbackId: String) : BridgeContext(webView), BridgeHost {

        override val activity: Activity
            get() = super.activity ?: throw IllegalStateException("the web page is not shown in an Activity")

        override fun respond(result: BridgeResult) {
            val toSend = JSONObject().apply {
                put("__msg_type", "callback")
                put("__callback_id", callbackId)
                put("__params", result.toJson())
                put("__extra_info", JSONObject())
            }
            val script = "javascript:" +
                    "if(window.JSBridge && window.JSBridge._handleMessageFromApp){ " +
                    "window.JSBridge._handleMessageFromApp($toSend)} " +
                    "else if(window.Native2JSBridge && window.Native2JSBridge._handleMessageFromApp){ " +
                    "window.Native2JSBridge._handleMessageFromApp($toSend)}"
            BridgeRouter.handler.post { webView?.evaluateJavascript(script, null) }
        }
    }

    companion object {
        /** The name the page finds the bridge under, as the bridge config names the native side. */
        const val NAME = "nativeapp"
    }
}

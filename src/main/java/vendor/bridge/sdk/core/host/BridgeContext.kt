package vendor.bridge.sdk.core.host

import android.app.Activity
import app.bridge.config.BridgeResult
import app.bridge.info.BridgeInfo
import com.zenlafen.react.bridge.Callback
import app.bridge.config.BridgeHost as ResultHost
import app.bridge.webview.context.BridgeContext as ContainerContext

/**
 * One bridge call from a Lynx page: the view's host, the call's callback id and name, the
 * container's options and the JS callback the result goes back through. It has no WebView, so the
 * registries dispatch it to their Lynx handlers.
 */
class BridgeContext(
    val host: LynxBridgeContext,
    val callbackId: String,
    val bridgeName: String,
    val options: BridgeOptions?,
    val callback: Callback?
) : ContainerContext(null), ResultHost {

    /**
     * The bridge method this call resolved to; null until it is resolved.
     */
    var info: BridgeInfo? = null

    /**
     * What a call that has resolved nothing yet is looked up with: no subscriber, no method.
     */
    val defaultInfo: BridgeInfo = BridgeInfo()

    /**
     * The Activity of the Lynx view; a bridge method that asks for it on a view shown outside an
     * Activity fails.
     */
    override val activity: Activity
        get() = host.activity ?: throw IllegalStateException("the Lynx view of $bridgeName is not shown in an Activity")

    override fun respond(result: BridgeResult) {
        sendResult(result)
    }

    /**
     * Hands the result to the page's callback as a JS object ({"code", "status", "message",
     * "data"}); without a callback the page asked for no answer.
     */
    fun sendResult(result: BridgeResult) {
        val cb = callback ?: return
        cb.invoke(JsonConverter.toJavaOnlyMap(result.toJson()))
    }
}

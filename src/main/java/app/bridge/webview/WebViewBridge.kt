/*
 * Adapts a bridge message to the BridgeWebViewBase contract. The WebView and host both come from
 * the bridge context, and the event id is the request's callback id. Results are converted
 * synchronously and sent back through that same context.
 */
package app.bridge.webview

import android.webkit.WebView
import app.bridge.handler.BridgeCallResult
import app.bridge.util.BridgeUtils
import app.bridge.webview.context.BridgeContext
import app.bridge.webview2.BridgeWebViewBase
import jsbridge.message.BridgeMessage

class WebViewBridge(
    info: BridgeMessage,
    private val bridgeContext: BridgeContext
) : BridgeWebViewBase(
    info,
    WebViewHostAdapter(bridgeContext.webViewHost)
) {

    override fun getWebView(): WebView? = bridgeContext.webView

    override fun getEventId(): String = (originInfo as BridgeMessage).request.callbackId

    override fun deliverResult(result: BridgeCallResult){
        bridgeContext.send(BridgeUtils.convertSyncResult(result))
    }

}

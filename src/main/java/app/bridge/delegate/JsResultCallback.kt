/*
 * Turns the string result of an evaluateJavascript call into a
 * WEBVIEW_EVALUATE_JAVASCRIPT_VALUE_CALLBACK report on the owning BridgeWebViewBase.
 */
package app.bridge.delegate

import android.webkit.ValueCallback
import app.bridge.webview2.BridgeWebViewBase
import app.bridge2.BridgeGlobals
import java.util.Objects
import jsbridge.message.BridgeStatusCode

// 实例：JsResultCallback — js 执行结果回调，负责把执行结果上报给 BridgeWebViewBase
class JsResultCallback<T>(
    private val webViewBase: BridgeWebViewBase?
):ValueCallback<String> {
    /**
     * A missing logger throws NullPointerException before reporting, and with a null webViewBase
     * the value is dropped.
     */
    override fun onReceiveValue(value: String) {
        // 要求日志器已配置
        Objects.requireNonNull(BridgeGlobals.getLogger())
        webViewBase?.reportError(BridgeStatusCode.WEBVIEW_EVALUATE_JAVASCRIPT_VALUE_CALLBACK, value)
    }
}

/*
 * Presents a possibly null WebViewHost as a BridgeWebViewHost and forwards every call to it. When
 * there is no host, the getters return null and loadUrl and evaluateJavascript do nothing.
 */
package app.bridge.webview

import android.app.Activity
import android.webkit.ValueCallback
import app.bridge.webview.host.WebViewHost
import app.bridge.webview2.BridgeWebViewHost

class WebViewHostAdapter(private val host: WebViewHost?) : BridgeWebViewHost {
    override fun getActivity(): Activity? = host?.activity

    override fun getUrl(): String? = host?.url

    override fun loadUrl(url: String) = host?.loadUrl(url) ?: Unit

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) =
        host?.evaluateJavascript(script, resultCallback) ?: Unit

    // 按被包装的host比较
    override fun equals(other: Any?): Boolean =
        if (other is WebViewHostAdapter) host == other.host else host == other

    /**
     * Agrees with equals: adapters that wrap the same host get the same hash, and a null host
     * hashes to 0.
     */
    override fun hashCode(): Int = host?.hashCode() ?: 0
}

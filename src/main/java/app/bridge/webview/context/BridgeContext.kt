package app.bridge.webview.context

import android.app.Activity
import android.content.ContextWrapper
import android.webkit.ValueCallback
import android.webkit.WebView
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.bridge.webview.host.WebViewHost

/**
 * The container a web bridge call came from: the WebView of an H5 page, or null for a Lynx view.
 */
open class BridgeContext(val webView: WebView?) {

    /**
     * The Activity the container is shown in, unwrapped from the WebView's context; null when
     * there is none.
     */
    open val activity: Activity?
        get() {
            var context = webView?.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * The web view as the bridge sees it, or null for a Lynx view.
     */
    open val webViewHost: WebViewHost?
        get() {
            val view = webView ?: return null
            return object : WebViewHost {
                override val activity: Activity?
                    get() = this@BridgeContext.activity
                override val url: String?
                    get() = view.url

                override fun loadUrl(url: String) = view.loadUrl(url)

                override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) =
                    view.evaluateJavascript(script, resultCallback)
            }
        }

    /** Sends result back to the page through callback. */
    fun send(result: BridgeResult) = callback(result)

    /**
     * Answers the call with result, through the context's host side when it has one.
     */
    open fun callback(result: BridgeResult) {
        (this as? BridgeHost)?.respond(result)
    }
}

package app.bridge.webview.context

import android.app.Activity
import android.content.ContextWrapper
import android.webkit.WebView
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult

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
     * Answers the call with result, through the context's host side when it has one.
     */
    open fun callback(result: BridgeResult) {
        (this as? BridgeHost)?.respond(result)
    }
}

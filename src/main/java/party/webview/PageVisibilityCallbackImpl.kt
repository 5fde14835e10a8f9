/*
 * Forwards WebView visibility changes to ViewBridgeHandler as view.onPageInvisible or
 * view.onPageVisible events. Each event carries an empty JSONObject payload and targets the given
 * WebView.
 */
package party.webview

import android.webkit.WebView
import app.account.bridge.ViewBridgeHandler
import org.json.JSONObject
import party.api.PageVisibilityCallback

object PageVisibilityCallbackImpl : PageVisibilityCallback {
    override fun onPageInvisible(webView: WebView) {
        ViewBridgeHandler.handle("view.onPageInvisible", JSONObject(), webView)
    }

    override fun onPageVisible(webView: WebView) {
        ViewBridgeHandler.handle("view.onPageVisible", JSONObject(), webView)
    }
}

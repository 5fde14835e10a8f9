package app.bridge.webview.context

import android.webkit.WebView

/**
 * The container a web bridge call came from: the WebView of an H5 page, or null for a Lynx view.
 */
open class BridgeContext(val webView: WebView?)

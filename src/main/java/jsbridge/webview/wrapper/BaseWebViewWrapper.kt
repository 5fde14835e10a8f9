package jsbridge.webview.wrapper

import android.webkit.WebView
import app.bridge.webview2.BridgeWebViewHost

/**
 * JSB 使用的 WebView wrapper 基类
 */
abstract class BaseWebViewWrapper : BridgeWebViewHost {

    /**
     * Subclasses return the WebView that this host's calls act on.
     */
    abstract fun getWebView(): WebView
}

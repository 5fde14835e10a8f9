package app.bridge.webview.host

import android.app.Activity
import android.webkit.ValueCallback

/**
 * The page container a web bridge call runs in, as the bridge sees it: its Activity, the URL it
 * shows, and the two ways of running script in it.
 */
interface WebViewHost {
    val activity: Activity?

    val url: String?

    fun loadUrl(url: String)

    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?)
}

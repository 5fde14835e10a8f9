package jsbridge.webview.task

import android.webkit.WebView
import app.bridge.webview2.BridgeWebViewHost
import kotlin.jvm.internal.Ref

/**
 * A Runnable for retriving the URL of a WebView.
 *
 * @param resultHolder A holder to store the URL.
 * @param lock A lock for synchronization.
 */
class UrlFetchTask(@JvmField val resultHolder: Ref.ObjectRef<String?>, @JvmField val webView: WebView?, @JvmField val webViewApi: BridgeWebViewHost?, @JvmField val lock: Any) : Runnable {
    /**
     * Any thread may run this; the caller receives the URL through resultHolder and wakes on lock.
     */
    override fun run() {
        // Store the WebView's URL in the result holder, falling back to the wrapper's URL.
        resultHolder.element = webView?.url ?: webViewApi?.getUrl()

        // Notify a waiting thread that the operation is complete.
        synchronized(lock) {
            // The result is written before the notify, so the woken thread can read it.
            (lock as Object).notify()
        }
    }
}

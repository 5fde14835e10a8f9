package app.idle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.bridge.webview.WebJsBridge
import app.bridge3.BridgeRegistry
import app.bridge.webview.dispatch.RecentBridges
import app.web.client.ExtendableWebChromeClient
import app.web.client.ExtensibleWebClient
import app.webview.hook.HookedWebView
import app.pi.util.SerializableMap
import app.core.locator.PluginManager
import party.api.PartyUiApi

/**
 * A full-size WebView page. Arguments: "url" (the page to open) and "ppe_map" (a SerializableMap
 * of request headers sent with it). Links open inside the same WebView, and page titles go to
 * callback. A fragment restored by the system gets a callback that does nothing and restores the
 * WebView's history instead of loading url again.
 */
class BaseBrowserFragment(
    private val callback: EmptyBrowserCallback = EmptyBrowserCallback()
) : Fragment() {

    /** The page's WebView while the fragment has a view, else null. */
    var webView: WebView? = null
        private set

    /** The page's cross-container methods; the page shown last is asked first. */
    private var xBridges: BridgeRegistry.ViewAuthHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // the container's hookable WebView and clients: their calls go through the extensions of
        // the context they are registered with, else straight to the WebView
        val view = HookedWebView(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = ExtensibleWebClient()
        view.addJavascriptInterface(WebJsBridge(view), WebJsBridge.NAME)
        // the cross-container methods (x.*) answer this page's calls, with this page as their host
        xBridges = BridgeRegistry.attach(view)
        view.webChromeClient = object : ExtendableWebChromeClient() {
            override fun onReceivedTitle(webView: WebView, title: String?) {
                super.onReceivedTitle(webView, title)
                callback.onPageTitleReceived(webView, title)
            }
        }
        webView = view
        if (savedInstanceState == null || view.restoreState(savedInstanceState) == null) {
            val url = arguments?.getString("url")
            if (!url.isNullOrEmpty()) {
                @Suppress("DEPRECATION")
                val headers = (arguments?.getSerializable("ppe_map") as? SerializableMap)?.map.orEmpty()
                view.loadUrl(url, headers)
            }
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        RecentBridges.markRecent(xBridges)
        // the page hears that it shows (view.onPageVisible) and, on pause, that it is hidden
        webView?.let { PluginManager.getApi(PartyUiApi::class.java).pageVisibilityCallback.onPageVisible(it) }
    }

    override fun onPause() {
        webView?.let { PluginManager.getApi(PartyUiApi::class.java).pageVisibilityCallback.onPageInvisible(it) }
        webView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }
}

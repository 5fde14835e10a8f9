/*
 * Wraps a host WebView so the bridge can run scripts, read the URL and Activity, and load pages
 * through one interface. Equality and hashing follow the wrapped WebView. loadUrl may rewrite the
 * URL first, depending on the scheduling config.
 */
package jsbridge.webview.wrapper

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebView
import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet
import com.bytedance.bdauditsdkbase.settings.SettingsUtil
import com.bytedance.knot.base.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * 只是简单的做了一层包装，用于 JSBridge
 *
 * Holds a reference to the host's WebView and forwards calls to it.
 *
 * @param webView host's WebView
 */
class WebViewWrapper(@JvmField val webView: WebView) : BaseWebViewWrapper() {
    companion object {
        /**
         * Shared by all wrappers; a concurrent map lets several threads read and write it without
         * outside locking.
         */
        @JvmField
        val instancesByView = ConcurrentHashMap<WebView, WebViewWrapper>()
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun getWebView(): WebView {
        return webView
    }

    override fun equals(other: Any?): Boolean {
        // Two wrappers are equal exactly when their WebViews are equal, which matches hashCode
        // below.
        return other is WebViewWrapper && webView == other.webView
    }

    override fun getUrl(): String? {
        return webView.url
    }

    /**
     * Null when the WebView's context is not itself an Activity.
     */
    override fun getActivity(): Activity? = webView.context as? Activity

    override fun hashCode(): Int {
        return webView.hashCode()
    }

    override fun loadUrl(url: String) {
        var curUrl = url

        // Knot call-site context; its target object is the wrapped WebView.
        val context = Context.createInstance(webView, this,
            "com/bytedance/sdk/bytebridge/web/context/webview/WebViewWrapper", "loadUrl", "")
        // 参数校验
        val settingsConfig = SettingsUtil.getSchedulingConfig()
        // Only a value of exactly 1 turns the check on; a null config or any other value loads the
        // URL unchanged.
        val apply = settingsConfig?.checkL0Params == 1
        if (apply) {
            try {
                // If the handler throws, the stack trace is printed and the original URL is still
                // loaded.
                curUrl = OkHttpAndWebViewLancet.handleWebViewUrl(curUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val wv = context.targetObject as WebView

        wv.loadUrl(curUrl)
    }
}

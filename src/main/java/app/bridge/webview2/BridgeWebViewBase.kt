/*
 * Sends bridge call results back to the page in a web container. deliverResult wraps a result in a
 * JSON envelope, and sendMessageToJs embeds that envelope in a javascript: script. loadUrlSafely
 * runs the script on the main thread, and each outcome goes through reportError to the base class
 * and the optional BridgeErrorListener. The class also finds the host Activity and resolves and
 * caches the page URL; subclasses supply only the event id.
 */
package app.bridge.webview2

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.webkit.WebView
import app.bridge.config2.DefaultBridgeConfig
import app.bridge.delegate.BridgeErrorListener
import app.bridge.delegate.JsResultCallback
import app.bridge.event.BridgeEvent
import app.bridge.handler.BridgeCallResult
import app.bridge.thread.MainThreadUtil
import app.bridge.view.BridgeContext
import app.bridge.view.BridgeView
import jsbridge.message.BridgeMessage
import jsbridge.message.BridgeStatusCode
import jsbridge.webview.task.UrlFetchTask
import jsbridge.webview.wrapper.BaseWebViewWrapper
import jsbridge.webview.wrapper.WebViewWrapper
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// WebView 桥接通信基类 — 负责把调用结果回传给 JS
abstract class BridgeWebViewBase(
        originInfo: BridgeEvent,
        private val iWebView: BridgeWebViewHost,
        private val errorCallback: BridgeErrorListener? = null,
        extra: String? = null
): BridgeContext(
    originInfo,
    DefaultBridgeConfig
) {
    override fun getBridgeView(): BridgeView {
        return this@BridgeWebViewBase.iWebView
    }

    // 缓存的页面 URL，首次获取时计算
    private var cachedUrl: String? = null

    // 回调 / 事件 ID
    abstract fun getEventId(): String

    override fun deliverResult(result: BridgeCallResult) {
        val eventId = getEventId()
        // An empty event id leaves no JS receiver to address, so nothing is sent.
        if (eventId.length <= 0) return
        val resultData = JSONObject().apply {
            put("code", result.code)
            // The message goes under both status and msg; a null or empty msg adds neither key,
            // and null data leaves out the data key.
            if (!result.msg.isNullOrEmpty()) {
                put("status", result.msg)
                put("msg", result.msg)
            }
            result.data?.let { put("data", it) }
        }

        try {
            val callbackId = getEventId()
            val toSend = JSONObject().apply {
                // WebViewEvent instances are tagged as events and also carry __event_id; every
                // other subclass is tagged as a callback, and both carry the id as __callback_id.
                when (this@BridgeWebViewBase) {
                    is WebViewEvent  -> {
                        put("__msg_type", "event")
                        put("__event_id", callbackId)
                    }
                    else -> {
                        put("__msg_type", "callback")
                    }
                }
                put("__callback_id", callbackId)
                put("__params", resultData)
                put("__extra_info", JSONObject())
            }
            sendMessageToJs(toSend)
        } catch (e: Exception) {
            // An exception while building or sending is printed and reported as
            // SEND_CALLBACK_MSG_ERROR instead of being thrown to the caller.
            e.printStackTrace()
            reportError(BridgeStatusCode.SEND_CALLBACK_MSG_ERROR, "sendCallbackMsg errMsg $e")
        }
    }
    /**
     * Tries three sources in order: the host's own Activity, then the WebView's context unwrapped
     * through ContextWrapper layers, then the context of the nearest ancestor View whose context
     * is an Activity; if none is found, the result is null.
     */
    override fun getActivity(): Activity?{
        iWebView.getActivity()?.let { return it }

        var context = getWebView()?.context
        while (context != null && context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }

        var parent = getWebView()?.parent
        while (parent != null) {
            if ((parent as? View)?.context is Activity) {
                break
            }
            parent = parent.parent
        }
        var parentContext = (parent as? View)?.context
        while (parentContext != null && parentContext is ContextWrapper) {
            if (parentContext is Activity) {
                return parentContext
            }
            parentContext = parentContext.baseContext
        }
        return null
    }
    override fun getPageName(): String {
        return getWebView()?.javaClass?.name ?: iWebView.javaClass.name
    }
    /**
     * Only a BaseWebViewWrapper host exposes a WebView; any other host gives null, which skips the
     * WebView-based lookups.
     */
    open fun getWebView(): WebView? {
        val host = iWebView
        return if (host is BaseWebViewWrapper) host.getWebView() else null
    }
    override fun getCurrentUrl(): String {
        val cachedUrl = cachedUrl
        // A null or empty cache starts a fresh lookup, so an empty result is looked up again on
        // every call.
        if (cachedUrl.isNullOrEmpty()) {
            val webView = getWebView()
            val host = iWebView
            val url = if (MainThreadUtil.isMainThread()) {
                webView?.url ?: host.getUrl()
            } else {
                // 非主线程：切到主线程读取 URL，最多等待 3 秒
                val lock = Object()
                val resultRef = Ref.ObjectRef<String?>()
                // The read is posted to the front of the main queue, and this thread waits on lock
                // for at most 3000 ms. It then reads resultRef as it stands, so if nothing was
                // stored in time the URL is null.
                MainThreadUtil.mainHandler.postAtFrontOfQueue(
                    UrlFetchTask(
                        resultRef,
                        webView,
                        host,
                        lock
                    )
                )
                synchronized(lock) {
                    lock.wait(3000L)
                }
                resultRef.element
            }

            // An empty URL falls back to the request URL when originInfo is a BridgeMessage, and
            // to an empty string otherwise.
            this.cachedUrl = if (url.isNullOrEmpty()) {
                (originInfo as? BridgeMessage)?.request?.url?.takeIf { it.isNotEmpty() } ?: ""
            } else {
                url
            }
        }
        return this.cachedUrl ?: ""
    }
    /**
     * evaluateJavascript is tried first, and loadUrl is used only if it throws; if both fail, the
     * last exception is reported.
     */
    fun loadUrlSafely(url: String) {
        var isSuccess = false
        val host = iWebView
        // 先尝试 evaluateJavascript，失败后退回 loadUrl
        var exception: Throwable? = null
        try {
            if (host is WebViewWrapper) {
                host.evaluateJavascript(url, JsResultCallback<String>(this@BridgeWebViewBase))
            } else {
                host.evaluateJavascript(url, null)
            }
            isSuccess = true
        } catch (th: Throwable) {
            exception = th
        }

        if (!isSuccess) {
            try {
                host.loadUrl(url)
                isSuccess = true
            } catch (th2: Throwable) {
                exception = th2
            }
        }

        if (!isSuccess) {
            val errMsg = exception.toString()
            reportError(BridgeStatusCode.LOAD_URL_ERROR, "js loadUrl error, url =  $url , errMsg = $errMsg")
        } else {
            // Success is reported too, so the listener receives SUCCESS for every script that
            // runs.
            reportError(BridgeStatusCode.SUCCESS)
        }
    }
    /**
     * The base class gets only the status, while the listener also gets the message, which
     * defaults to the status's own message.
     */
    fun reportError(error: BridgeStatusCode, value: String = error.message) {
        super.reportError(error)
        errorCallback?.onError(error.code, value)
    }
    /**
     * Builds a javascript: URL that calls _handleMessageFromApp on window.JSBridge if it exists,
     * otherwise on window.Native2JSBridge, with toSend inserted as an object literal; off the main
     * thread the load is posted to mainHandler.
     */
    fun sendMessageToJs(toSend: JSONObject) {
        // 优先交给 JSBridge 处理，其次 Native2JSBridge
        val script ="javascript:" +
                "if(window.JSBridge && window.JSBridge._handleMessageFromApp){ " +
                "window.JSBridge && window.JSBridge._handleMessageFromApp(" + toSend + ")} " +
                "else if(window.Native2JSBridge && window.Native2JSBridge._handleMessageFromApp){ " +
                "window.Native2JSBridge && window.Native2JSBridge._handleMessageFromApp(" + toSend + ")}";
        if (MainThreadUtil.isMainThread()) {
            loadUrlSafely(script)
        } else {
            MainThreadUtil.mainHandler.post {
                loadUrlSafely(script)
            }
        }
    }
}

/*
 * Delivers events from bridges to the page in a view held weakly, and does nothing once the view
 * is gone. For a WebView, the data is copied into a JSONObject and sent as a WebViewEvent through
 * the view's shared WebViewWrapper. This happens only when bridge info is found for the event and
 * the event accepts it; otherwise an auth error is reported. For a LynxView, the data's values go
 * out as a global event array. Views of any other kind get nothing.
 */
package app.bridge3

import android.view.View
import android.webkit.WebView
import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.tasm.LynxView
import j.g.w.bridge.Bridge
import j.g.w.bridge.JsonMap
import app.bridge2.BridgeRegistry as BridgeInfoProvider
import app.bridge.handler.BridgeSuccessResult
import app.bridge.webview2.WebViewEvent
import jsbridge.webview.wrapper.WebViewWrapper
import app.bridge.delegate.BridgeInfoRegistry
import app.bridge.delegate.NamespacedEventInfo
import jsbridge.message.BridgeStatusCode
import java.lang.ref.WeakReference
import org.json.JSONObject

class ViewEventBridge(view: View) : Bridge.EventCallback {

    val viewRef: WeakReference<View> = WeakReference(view)

    override fun onMessage(eventName: String, data: JsonMap?) {
        val view = viewRef.get()
        if (view == null) {
            return
        }
        if (view is WebView) {
            val jsonObject = JSONObject()
            data?.let {
                // A null raw map is treated as having no entries, giving an empty object.
                for (transform in data.toRawMap().orEmpty().entries) {
                    jsonObject.put(transform.key, transform.value)
                }
            }
            // One wrapper per WebView, created on first use
            val webViewWrapper = WebViewWrapper.instancesByView[view] ?: WebViewWrapper(view)
            // Putting the wrapper back keeps the first one for every later event on this view.
            WebViewWrapper.instancesByView[view] = webViewWrapper
            val request = WebViewEvent(
                originInfo = NamespacedEventInfo(eventName),
                iWebView = webViewWrapper
            )
            val eventNameWithNameSpace = request.originInfo.bridgeName
            // The static map is checked first; the provider lookup runs only when that map has no
            // entry for the name.
            val bridgeInfo = BridgeInfoRegistry.bridgeInfoMap[eventNameWithNameSpace]
                ?: BridgeInfoProvider.getBridgeInfo(eventNameWithNameSpace, webViewWrapper)
            if (bridgeInfo != null && request.shouldIntercept(bridgeInfo)) {
                request.deliverResult(BridgeSuccessResult("", jsonObject))
            } else {
                request.reportError(BridgeStatusCode.WEBVIEW_EVENT_AUTH_ERROR)
            }
        } else if (view is LynxView) {
            val array: JavaOnlyArray
            if (data != null) {
                // Only the values are kept, in the raw map's order, e.g. {a:1, b:2} becomes [1,
                // 2]; the keys are dropped.
                array = JavaOnlyArray.from(data.toRawMap().orEmpty().values.toMutableList())
            } else {
                // Null data still sends the event, with an empty array.
                array = JavaOnlyArray()
            }

            view.sendGlobalEvent(eventName, array)
        }
    }

}

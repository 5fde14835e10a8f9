/*
 * Bridge context for a named page event: the namespaced event name serves as the event id, so
 * deliverResult tags messages as events and sends that name as both __event_id and __callback_id.
 */
package app.bridge.webview2

import app.bridge.delegate.BridgeErrorListener
import app.bridge.delegate.NamespacedEventInfo

// Webview 事件
class WebViewEvent(
        originInfo: NamespacedEventInfo,                                 // 事件名称，event.name + event.nameSpace
        iWebView: BridgeWebViewHost,                                        // 用于调用 evaluateJavascript 执行JS
        errorListener: BridgeErrorListener? = null     // 错误回调
): BridgeWebViewBase(
    originInfo,
    iWebView,
    errorListener
) {
    // 获取唯一标识
    private val eventId = originInfo.bridgeName
    override fun getEventId(): String {
        return eventId
    }
}

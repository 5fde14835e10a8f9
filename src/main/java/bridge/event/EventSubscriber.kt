package bridge.event

import android.webkit.WebView
import j.g.w.bridge.Bridge as IDLBridgeMethod

/**
 * 事件订阅者
 *
 * 表示一个事件订阅关系，包含容器信息、订阅时间和回调对象。
 * 用于在 EventCenter 中管理和分发事件。
 *
 * 主要功能：
 * - 标识订阅者所属的容器（通过 containerId 或 webView）
 * - 记录订阅时间，用于事件过滤
 * - 存储事件回调对象，用于分发事件
 * - 重写 equals 和 hashCode，支持按容器进行去重
 *
 * @property containerId 订阅者所属的容器 ID
 * @property timestamp 订阅时间戳
 * @property callback 事件回调对象，可为 null
 * @property webView 订阅者关联的 WebView，可为 null
 */
class EventSubscriber(val containerId: String, val timestamp: Long, val callback: IDLBridgeMethod.EventCallback?, val webView: WebView?) {
    /**
     * 判断两个订阅者是否相等
     *
     * 如果两个订阅者的 containerId 相等且非空，
     * 或者 containerId 相等且 webView 相等且非空，则认为相等。
     * 用于订阅者去重和集合操作。
     *
     * @param other 要比较的另一个对象
     * @return 如果两个订阅者相等返回 true，否则返回 false
     */
    override fun equals(other: Any?): Boolean {
        val otherSubscriber = other ?: return false
        if (otherSubscriber !is EventSubscriber) {
            return false
        }
        // Any two subscribers with the same non-empty containerId are equal, whatever their
        // timestamp, callback or webView, so list contains and remove match by container.
        if (containerId == otherSubscriber.containerId && containerId.isNotEmpty()) {
            return true
        }
        // With an empty containerId, equality also needs the same non-null webView; with a null
        // webView such a subscriber equals nothing.
        return containerId == otherSubscriber.containerId && webView == otherSubscriber.webView && webView != null
    }

    /**
     * 计算订阅者的哈希码
     *
     * 基于 containerId 计算哈希码。
     * 与 equals 方法保持一致。
     *
     * @return 订阅者的哈希码
     */
    override fun hashCode(): Int {
        // Uses only containerId, which equal subscribers always share.
        return containerId.hashCode()
    }
}

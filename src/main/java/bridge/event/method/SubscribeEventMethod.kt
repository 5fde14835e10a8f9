/*
 * Registers the calling container as a subscriber to one event name. It then replays queued events
 * whose timestamp is at or after the subscription timestamp. The instance must also be a
 * SubscribeHandler, which supplies the container ID and the EventCallback service. Duplicates are
 * detected through EventSubscriber.equals. Since webView is always null here, two subscribers
 * match only when they share a non-empty containerId.
 */
package bridge.event.method

import j.g.w.bridge.BridgeScope
import j.g.w.bridge.Bridge as IDLBridgeMethod
import j.g.w.bridge.JsonMap
import bridge.event.EventCenter
import bridge.event.EventSubscriber
import bridge.event.impl.SubscribeHandler
import bridge.event.model.SubscribeParams
import bridge.method.BaseBridgeMethod
import common.utils.optString
import container.view.ContainerViewService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 订阅事件方法
 *
 * JSBridge 方法 "x.subscribeEvent"，用于订阅事件中心的事件。
 * 支持按事件名称和时间戳订阅事件。
 *
 * @see EventCenter
 */
abstract class SubscribeEventMethod : BaseBridgeMethod() {
    override val name = "x.subscribeEvent"

    /**
     * 执行事件订阅
     *
     * 解析参数，创建订阅者对象，并将其添加到订阅者集合中。
     * 同时将已匹配的历史事件分发给新订阅者。
     *
     * @param params 方法参数
     * @param callback 结果回调
     * @param type 环境类型
     */
    override fun call(params: JsonMap, callback: IDLBridgeMethod.ResultCallback, type: BridgeScope) {
        val param = params.let {
            val eventName = params.optString("eventName")
            // Both a non-empty eventName and a timestamp key are required; otherwise the result is
            // the invalid-parameter code.
            if (eventName.isNullOrEmpty() || !params.hasKey("timestamp")) {
                null
            } else {
                val value = params.getValue("timestamp")!!
                // 类型序号 2 为浮点数，3 为整数
                val timestamp = when (value.getType()?.ordinal) {
                    // A fractional timestamp is truncated toward zero, so 1000.7 becomes 1000.
                    2 -> value.asDouble().toLong()
                    3 -> value.asInt().toLong()
                    else -> null
                } ?: return@let null
                SubscribeParams().also {
                    it.eventName = eventName
                    it.timestamp = timestamp
                }
            }
        }
        if (param == null) {
            // -3：参数无效
            sendResult(callback, -3)
            return
        }
        // The cast throws ClassCastException if the concrete method does not also implement
        // SubscribeHandler.
        val handler = this as SubscribeHandler
        val containerId = handler.containerId()
        val eventName = param.eventName
        val timestamp = param.timestamp
        // The callback may be null. dispatchEvent then delivers nothing but still writes its log
        // line.
        val eventCallback = handler.getService(IDLBridgeMethod.EventCallback::class.java)
        handler.getService(ContainerViewService::class.java)
        // With an empty containerId, equals never matches, so every such subscribe call appends
        // another entry.
        val subscriber = EventSubscriber(containerId, timestamp, eventCallback, null)
        EventCenter.run {
            val subscribes = EventCenter.subscribersByName[eventName]
            if (subscribes == null) {
                val newSubscribers = CopyOnWriteArrayList<EventSubscriber>()
                newSubscribers.add(subscriber)
                EventCenter.subscribersByName[eventName] = newSubscribers
            } else {
                // A repeat subscription keeps the earlier subscriber and its timestamp. It also
                // skips the replay, yet the call still reports success.
                if (subscribes.contains(subscriber)) {
                    return@run
                }
                subscribes.add(subscriber)
                EventCenter.subscribersByName[eventName] = subscribes
            }
            eventQueue.forEach {
                // Replay example: with a subscription at 1000, queued events stamped 999 and 1000
                // yield only the 1000 one. Events already pruned by a publish cannot be replayed.
                if (it.eventName == eventName && subscriber.timestamp <= it.timestamp) {
                    EventCenter.dispatchEvent(it, subscriber)
                }
            }
        }
        sendSuccess(callback, mutableMapOf(), "")
    }
}

/*
 * Handles a publish request from the page. It checks for a non-empty eventName and a numeric
 * timestamp, then builds a BridgeEvent. Before adding the new event to EventCenter's shared
 * eventQueue, it drops stale events from that queue. It then dispatches the event to every
 * subscriber listed under that name in subscribersByName. SubscribeEventMethod replays this same
 * queue to subscribers that join later.
 */
package bridge.event.method

import j.g.w.bridge.BridgeScope
import j.g.w.bridge.Bridge as IDLBridgeMethod
import j.g.w.bridge.JsonMap
import bridge.event.BridgeEvent
import bridge.event.EventCenter
import bridge.event.model.EventParams
import bridge.method.BaseBridgeMethod
import common.utils.optMap
import common.utils.optString
import java.util.concurrent.ConcurrentSkipListSet
import kotlin.math.absoluteValue

/**
 * 发送事件方法
 *
 * JSBridge 方法 "x.publishEvent"，用于发布事件到事件中心。
 * 支持指定事件名称、时间戳和参数。
 *
 * @see EventCenter
 */
abstract class SendEventMethod : BaseBridgeMethod() {
    override val name = "x.publishEvent"

    /**
     * 执行事件发布
     *
     * 解析参数，创建事件对象，并将其添加到事件队列中。
     * 同时通知所有订阅了该事件的订阅者。
     *
     * @param params 方法参数
     * @param callback 结果回调
     * @param type 环境类型
     */
    override fun call(params: JsonMap, callback: IDLBridgeMethod.ResultCallback, type: BridgeScope) {
        val eventName = params.optString("eventName")
        // An empty eventName or a missing timestamp key makes eventParam null, so the call ends
        // with the invalid-parameter result.
        val eventParam = if (eventName.isNotEmpty() && params.hasKey("timestamp")) {
            val value = params.getValue("timestamp")!!
            // 类型序号 2 为浮点数，3 为整数
            val timestamp = when (value.getType()?.ordinal) {
                // Both numeric kinds are read through asDouble. toLong then drops any fraction, so
                // 1.9 becomes 1.
                2, 3 -> value.asDouble()
                else -> null
            }
            if (timestamp == null) {
                null
            } else {
                EventParams().also {
                    it.eventName = eventName
                    it.timestamp = timestamp.toLong()
                    // params is optional. When it is absent, dispatchEvent takes its no-params
                    // logging branch.
                    it.params = params.optMap("params")
                }
            }
        } else {
            null
        }
        if (eventParam == null) {
            // -3：参数无效
            sendResult(callback, -3)
            return
        }
        val bridgeEvent = BridgeEvent(
            eventName = eventParam.eventName,
            timestamp = eventParam.timestamp,
            params = eventParam.params
        )
        EventCenter.run {
            bridgeEvent.eventName ?: return@run
            val now = System.currentTimeMillis()
            // Stale events are gathered first and removed in a second pass. remove deletes the
            // first queued event equal by name, timestamp and params.
            val removeEvent = ConcurrentSkipListSet<BridgeEvent>()
            // 清理与当前时间相差超过 5 分钟的事件
            eventQueue.forEach {
                // The difference is absolute, so future timestamps are pruned too. With now =
                // 1,000,000, an event stamped 1,400,000 differs by 400,000 and is removed.
                if ((now - it.timestamp).absoluteValue > 300_000) {
                    removeEvent.add(it)
                }
            }
            removeEvent.forEach {
                eventQueue.remove(it)
            }
            // The new event is added after pruning, so it stays queued at least until the next
            // publish, whatever its timestamp.
            eventQueue.add(bridgeEvent)
            // Live dispatch does not compare subscriber timestamps. With no subscribers under this
            // name, nothing is dispatched and success is still returned.
            val subscriber = EventCenter.subscribersByName[bridgeEvent.eventName]
            subscriber?.forEach {
                EventCenter.dispatchEvent(bridgeEvent, it)
            }
        }
        sendSuccess(callback, mutableMapOf(), "")
    }
}

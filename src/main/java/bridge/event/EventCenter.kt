package bridge.event

import app.bridge.json.LogService2 as LogService
import app.bridge.json.ServiceRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 事件中心
 *
 * Bridge 事件系统的核心管理类，负责保存事件和订阅者，并将事件分发给订阅者。
 * 采用单例模式，提供全局事件总线功能。
 *
 * 主要功能：
 * - 管理事件队列和订阅者集合
 * - 支持按事件名称订阅事件
 * - 使用线程安全的集合保存事件和订阅者
 *
 * 数据结构：
 * - [eventQueue]：事件队列，按加入顺序存储发布的事件
 * - [subscribersByName]：按事件名称索引的订阅者映射
 * - [subscribersByContainer]：按容器 ID 索引的订阅者映射
 */
object EventCenter {
    /**
     * 事件队列
     *
     * 存储所有发布的事件。
     * 使用 CopyOnWriteArrayList 保证线程安全。
     */
    val eventQueue by lazy { CopyOnWriteArrayList<BridgeEvent>() }

    /**
     * 按事件名称索引的订阅者映射
     *
     * 键为事件名称，值为订阅该事件的订阅者集合。
     * 使用 ConcurrentHashMap 保证线程安全。
     */
    val subscribersByName by lazy { ConcurrentHashMap<String, CopyOnWriteArrayList<EventSubscriber>>() }

    /**
     * 按容器 ID 索引的订阅者映射
     *
     * 键为容器 ID，值为该容器内的订阅者映射（事件名称 -> 订阅者）。
     */
    val subscribersByContainer by lazy { ConcurrentHashMap<Any, ConcurrentHashMap<String, EventSubscriber>>() }

    /**
     * 分发事件到订阅者
     *
     * 将事件发送给指定的订阅者，并记录事件日志。
     *
     * @param event 要分发的事件对象
     * @param subscriber 接收事件的订阅者
     */
    fun dispatchEvent(event: BridgeEvent, subscriber: EventSubscriber) {
        val params = event.params
        // With null params the callback receives null, and the log line says so instead of listing
        // parameters.
        if (params == null) {
            subscriber.callback?.onMessage(event.eventName, params)

            // The log service is looked up on every dispatch; when none is registered, logging is
            // skipped and delivery still happens.
            val logService = ServiceRegistry.services[LogService::class.java] as LogService?
            logService?.info("BDXBridgeKit", "Publish Event:${event.eventName} no params")
            return
        }
        // Delivery happens before logging; a null callback skips delivery, but the event is still
        // logged.
        subscriber.callback?.onMessage(event.eventName, params)
        // 过滤掉值为 null 的参数
        val nonNullParams = LinkedHashMap<String, Any>()
        for ((key, value) in params.toRawMap().orEmpty()) {
            if (value != null) {
                nonNullParams[key] = value
            }
        }
        val logService = ServiceRegistry.services[LogService::class.java] as LogService?
        logService?.info(
            "BDXBridgeKit",
            "Publish Event:${event.eventName} params:$nonNullParams"
        )
    }
}

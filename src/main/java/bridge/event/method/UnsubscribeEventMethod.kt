/*
 * Removes the caller's subscriber for one event name from EventCenter.subscribersByName and leaves
 * eventQueue untouched. It builds a probe EventSubscriber and relies on EventSubscriber.equals.
 * With webView null, that match depends only on a non-empty containerId. The instance must also be
 * an UnsubscribeHandler.
 */
package bridge.event.method

import j.g.w.bridge.BridgeScope
import j.g.w.bridge.Bridge as IDLBridgeMethod
import j.g.w.bridge.JsonMap
import bridge.container.ContainerIdProvider
import bridge.event.EventCenter
import bridge.event.EventSubscriber
import bridge.event.impl.UnsubscribeHandler
import bridge.event.model.UnsubscribeParams
import bridge.method.BaseBridgeMethod
import common.utils.optString
import container.view.ContainerViewService

/**
 * 取消订阅事件方法
 *
 * JSBridge 方法 "x.unsubscribeEvent"，用于取消订阅事件中心的事件。
 * 支持按事件名称取消订阅。
 *
 * @see EventCenter
 */
abstract class UnsubscribeEventMethod : BaseBridgeMethod() {
    override val name = "x.unsubscribeEvent"

    /**
     * 执行取消订阅
     *
     * 解析参数，移除订阅者集合中的订阅者。
     * 重复取消订阅不会导致错误。
     *
     * @param params 方法参数
     * @param callback 结果回调
     * @param type 环境类型
     */
    override fun call(params: JsonMap, callback: IDLBridgeMethod.ResultCallback, type: BridgeScope) {
        val param = params.let {
            val eventName = params.optString("eventName")
            // Only eventName is required; no timestamp is read.
            if (eventName.isNullOrEmpty()) {
                null
            } else {
                UnsubscribeParams().also {
                    it.eventName = eventName
                }
            }
        }
        if (param == null) {
            // -3：参数无效
            sendResult(callback, -3)
            return
        }
        // The cast throws ClassCastException if the concrete method does not also implement
        // UnsubscribeHandler.
        val handler = this as UnsubscribeHandler
        val eventName = param.eventName
        val provider = handler.getService(ContainerIdProvider::class.java)
        // The ID comes from the ContainerIdProvider service, not from the handler's containerId()
        // used when subscribing. A missing provider yields an empty string.
        val containerId = provider?.containerId() ?: ""
        val now = System.currentTimeMillis()
        val eventCallback = handler.getService(IDLBridgeMethod.EventCallback::class.java)
        if (containerId.isEmpty()) {
            handler.getService(ContainerViewService::class.java)
        }
        // now and eventCallback do not take part in equals. With an empty containerId nothing can
        // match. With "c1", the first subscriber holding "c1" is removed.
        val subscriber = EventSubscriber(containerId, now, eventCallback, null)
        EventCenter.run {
            // An unknown event name or an unmatched probe changes nothing, and success is still
            // sent. An emptied list stays in the map.
            EventCenter.subscribersByName[eventName]?.remove(subscriber)
        }
        sendSuccess(callback, mutableMapOf(), "")
    }
}

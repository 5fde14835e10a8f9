package app.bridge.delegate

import app.bridge.event.BridgeCall
import app.bridge.info.BridgeCallType

// 异步调用类型提供者
// object 用于表示 无需外部实例化的单实例 类，类似于传统的「静态类」概念
object AsyncCallType : BridgeCall.CallTypeProvider {
    /**
     * Always ASYNC, so BridgeCall.isSync is false for these events.
     */
    override fun getCallType() = BridgeCallType.ASYNC
}

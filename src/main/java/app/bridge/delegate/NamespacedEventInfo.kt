package app.bridge.delegate

import app.bridge.event.BridgeEvent

// 辅助类：NamespacedEventInfo 辅助调用事件
class NamespacedEventInfo(
    eventNameWithNameSpace: String      /* 带命名空间的事件名称 */
) : BridgeEvent(
    eventNameWithNameSpace,
    null,
    eventType = AsyncCallType,
    data = null
)

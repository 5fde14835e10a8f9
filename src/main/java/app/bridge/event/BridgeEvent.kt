package app.bridge.event

import org.json.JSONObject

// 基类：BridgeEvent 调用事件实体基类 — 存储原始事件信息
open class BridgeEvent(
    val bridgeName: String,                                         //bridgeName: 桥接名称
    extra: String?,                                                 // extra: 额外信息
    val eventType: BridgeCall.CallTypeProvider,                     // eventType: 事件类型
    val data: JSONObject?,                                          // data: 数据
    timestamp: Long = System.currentTimeMillis()                    // timestamp: 时间戳
) { }

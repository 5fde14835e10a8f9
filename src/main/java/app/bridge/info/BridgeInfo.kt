package app.bridge.info

// 数据类：存储桥接接口的元信息
data class BridgeInfo(
    var subscriber: Any? = null,        // 订阅者实例
    var bridgeMethodInfo: BridgeMethodInfo? = null   // 方法信息
)

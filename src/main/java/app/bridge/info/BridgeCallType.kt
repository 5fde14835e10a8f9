package app.bridge.info

// 调用类型：同步 / 异步
enum class BridgeCallType { SYNC, ASYNC }

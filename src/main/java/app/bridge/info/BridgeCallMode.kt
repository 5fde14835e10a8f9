package app.bridge.info

// 桥调用模式：同步 / 异步
enum class BridgeCallMode { SYNC, ASYNC }

package bridge.method

/**
 * JSBridge 方法类型标记接口
 */
interface BridgeMethodType

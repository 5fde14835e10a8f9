package bridge.method

/**
 * JSBridge 方法种类标记接口
 */
interface BridgeMethodKind

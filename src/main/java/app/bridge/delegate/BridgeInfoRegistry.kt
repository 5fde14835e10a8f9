package app.bridge.delegate

import app.bridge.info.BridgeInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * [BridgeInfo]
 */
// 存储桥接接口的元信息
object BridgeInfoRegistry {
    // 使用线程安全的 Map 存储
    val bridgeInfoMap = ConcurrentHashMap<String, BridgeInfo>()
}

package app.bridge.event

import app.bridge.error.ErrorType
import app.bridge.handler.BridgeCallResult
import app.bridge.info.BridgeCallType
import app.bridge.view.BridgeContext

// 类：一次桥接调用 — 持有原始事件信息与错误类型
class BridgeCall(
    private val originInfo: BridgeEvent,        // 原始事件信息
    private val bridgeErrorType: ErrorType,     // 错误类型
    context: Context,                           // 调用上下文
    callResult: BridgeCallResult?,              // 调用结果
    viewContext: BridgeContext?                 // 视图上下文
) {
    // 接口：提供调用类型（同步 / 异步）
    fun interface CallTypeProvider {
        /**
         * Implementations fix SYNC or ASYNC. BridgeCall reads this once, on the first access to
         * isSync, and keeps that answer for its lifetime.
         */
        fun getCallType(): BridgeCallType
    }
    
    // 属性：isSync　判断调用类型 — 懒加载，仅在首次访问时计算
    private val isSync by lazy { originInfo.eventType.getCallType() == BridgeCallType.SYNC }

    // 数据类：存储 BridgeCall 的上下文信息
    data class Context(
        val activity: String,   // 活动标识
        val webView: String,    // WebView 标识
        val url: String,        // 页面 URL
        val endTime: Long       // 结束时间
    )
}

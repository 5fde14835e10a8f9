/*
 * Base for bridge call results: a code, an error type, an optional message and JSON data, which
 * BridgeWebViewBase.deliverResult sends to JS.
 */
package app.bridge.handler

import app.bridge.error.BridgeError
import app.bridge.error.ErrorType
import org.json.JSONObject

// 网页调用结果基类：定义执行结果的抽象基类
abstract class BridgeCallResult(
    val code: Int,          // 结果码
    val errorType: ErrorType,
    val msg: String?,       // 提示信息
    val data: JSONObject?   // 数据
):SyncHandler(){
    companion object {
        val DEFAULT: BridgeCallResult = BridgeSuccessResult("", null)

        // 工厂方法：创建错误结果，未指定 msg 时使用错误类型自带的信息
        fun createErrorResult(
            errorType: BridgeError,
            msg: String? = null,
            data: JSONObject? = null): BridgeCallResult {
            // The code is taken from the error type, which keeps code and errorType in step.
            return BridgeErrorResult(errorType.code, errorType, msg ?: errorType.message, data)
        }
    }
}

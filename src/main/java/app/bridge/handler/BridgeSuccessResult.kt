package app.bridge.handler

import app.bridge.error.DefaultErrorType
import org.json.JSONObject

// 子类：BridgeSuccessResult 同步调用成功时的返回
class BridgeSuccessResult(
    msg: String?,       // 提示信息
    data: JSONObject?   // 数据
): BridgeCallResult(BridgeResultCode.SUCCESS.value, DefaultErrorType, msg, data)

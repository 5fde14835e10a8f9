package app.bridge.api

import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import org.json.JSONObject

/**
 * 对应于JS端的Api
 **/
abstract class JsApi{
    /**
     * 是否已经登录 ， 同步调用
     */
    @BridgeMethod(value = "checkLoginSatus", sync = "SYNC")
    abstract fun checkLoginSatusSync(@BridgeParam host: BridgeHost): BridgeResult

    /**
     * 用来调起Native端登录界面的
     */
    @BridgeMethod("login")
    abstract fun login(@BridgeParam host: BridgeHost)

    /**
     * 显示一个Alert对话框
     */
    @BridgeMethod("alert")
    abstract fun alert(@BridgeParam host: BridgeHost,
                       @BridgeArg("title") title: String?,
                       @BridgeArg("message") message: String?,
                       @BridgeArg("confirm_text") confirmText: String?,
                       @BridgeArg("cancel_text") cancelText: String?,
                       @BridgeArg("__all_params__") all: JSONObject?)

    /**
     * js用来显示Toast的

     * @param text     要显示的内容
     * *
     * @param all      js的数据
     */
    @BridgeMethod("toast")
    abstract fun toast(
            @BridgeParam host: BridgeHost,
            @BridgeArg(value = "text", required = true)
            text: String,
            @BridgeArg("icon_type") iconType: String?,
            @BridgeArg("__all_params__") all: JSONObject?)

}

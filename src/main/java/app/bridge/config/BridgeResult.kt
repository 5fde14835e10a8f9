package app.bridge.config

import org.json.JSONObject

/**
 * 返回结果到JS端的结构类
 */
class BridgeResult {
    enum class StatusCode private constructor(val value: Int) {

        SUCCESS(1), ERROR(0), NOT_FOUND(-2), NO_PRIVILEGE(-1), PARAMS_ERROR(-3)
    }

    /**
     * The same codes under the name the bridge modules use.
     */
    enum class Code(val value: Int) {
        SUCCESS(StatusCode.SUCCESS.value),
        ERROR(StatusCode.ERROR.value),
        NOT_FOUND(StatusCode.NOT_FOUND.value),
        NO_PRIVILEGE(StatusCode.NO_PRIVILEGE.value),
        PARAMS_ERROR(StatusCode.PARAMS_ERROR.value)
    }

    /**
     * 返回的code
     */
    @JvmField
    var code = StatusCode.ERROR.value
    /**
     * 返回的Status
     */
    @JvmField
    var status: String? = null
    /**
     * Text that explains the result to the page
     */
    @JvmField
    var message: String? = null
    /**
     * 返回的数据，JSONObject 类型
     */
    @JvmField
    var data: JSONObject? = null

    /**
     * code is always written; status, message and data are omitted when null, so an untouched result
     * serialises as {"code":0}, the ERROR value.
     */
    fun toJson(): JSONObject {
        val result = JSONObject()
        result.put("code", code)
        if (status != null) {
            result.put("status", status)
        }
        if (message != null) {
            result.put("message", message)
        }
        if (data != null) {
            result.put("data", data)
        }
        return result
    }

    companion object {
        // The message is only set when not empty, as in the modules' own builders
        @JvmStatic
        fun createSuccessResult(data: JSONObject?, msg: String?): BridgeResult = create(StatusCode.SUCCESS, data, msg)

        @JvmStatic
        fun createErrorResult(data: JSONObject?, msg: String?): BridgeResult = create(StatusCode.ERROR, data, msg)

        private fun create(status: StatusCode, data: JSONObject?, msg: String?): BridgeResult {
            return BridgeResult().apply {
                code = status.value
                if (!msg.isNullOrEmpty()) {
                    message = msg
                }
                this.data = data
            }
        }
    }

}

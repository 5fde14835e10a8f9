package jsbridge.message

import org.json.JSONObject

/**
 * One JS bridge call as the page sent it: {"__msg_type", "__callback_id", "JSSDK", "params",
 * "currentUrl"} plus the name of the bridge called.
 */
class BridgeRequest(
    val msgType: String,
    val callbackId: String,
    val jsSdkVersion: Int,
    val params: JSONObject?,
    val url: String,
    val bridgeName: String
) {
    /**
     * Reads the fields from the message JSON; missing ones are empty (0 for the JSSDK version,
     * null for params).
     */
    constructor(message: JSONObject, bridgeName: String) : this(
        message.optString("__msg_type"),
        message.optString("__callback_id", ""),
        message.optInt("JSSDK", 0),
        message.optJSONObject("params"),
        message.optString("currentUrl", ""),
        bridgeName
    )
}

/*
 * Turns a bridge's result map into a BridgeResult and passes it to the calling context's callback.
 * A code of 1 means success, and the map's data entry is copied into a JSONObject. Any other code
 * becomes an error whose data holds that code as error_code. In both cases a non-empty msg becomes
 * the status. A throw while reading the map ends in an error result carrying the exception
 * message.
 */
package app.bridge3

import android.text.TextUtils
import j.g.w.bridge.Bridge
import app.bridge.BridgeReporter
import app.bridge.webview.context.BridgeContext as BridgeCallContext
import app.bridge.config.BridgeResult
import org.json.JSONObject

class BridgeResultCallback(val context: BridgeCallContext) : Bridge.ResultCallback {

    override fun onResult(data: Map<String, Any>) {
        val callContext = context
        try {
            // code is compared as Any, so only a boxed Int 1 matches; a Long 1 or the string "1"
            // takes the error branch.
            val code = data["code"]
            // A missing or non-String msg throws here, so the catch reports the exception text and
            // the code is lost.
            val status = data["msg"] as String
            if (code == 1) {
                // On success, a missing or non-map data entry also ends in the catch.
                val jSONObjectMap = data["data"] as Map<*, *>
                val obj = JSONObject(jSONObjectMap)
                BridgeReporter.logDebug(
                    "BridgeResult",
                    "createSuccessResult $obj $status"
                )
                val result = BridgeResult()
                result.code = BridgeResult.StatusCode.SUCCESS.value
                if (!TextUtils.isEmpty(status)) {
                    result.status = status
                }
                result.data = obj
                callContext.callback(result)
            } else {
                val jSONObject = JSONObject()
                // The code value is stored as it is, e.g. 0 gives {"error_code":0}; a null code
                // leaves the object empty.
                jSONObject.put("error_code", code)
                BridgeReporter.logDebug(
                    "BridgeResult",
                    "createErrorResult $jSONObject $status"
                )
                val result = BridgeResult()
                result.code = BridgeResult.StatusCode.ERROR.value
                if (TextUtils.isEmpty(status).not()) {
                    result.status = status
                }
                result.data = jSONObject
                callContext.callback(result)
            }
        } catch (e: Throwable) {
            val message = e.message
            BridgeReporter.logDebug("BridgeResult", "createErrorResult null $message")
            val result = BridgeResult()
            result.code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty(message)) {
                result.status = message
            }
            callContext.callback(result)
        }
    }
}

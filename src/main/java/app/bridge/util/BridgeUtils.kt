package app.bridge.util

import app.bridge.config.BridgeResult
import app.bridge.handler.BridgeCallResult

object BridgeUtils {
    /**
     * The call's result in the form a web page's context answers with: the same code, msg as the
     * message, and the data.
     */
    @JvmStatic
    fun convertSyncResult(result: BridgeCallResult): BridgeResult {
        val converted = BridgeResult()
        converted.code = result.code
        converted.message = result.msg
        converted.data = result.data
        return converted
    }
}

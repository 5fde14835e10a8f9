/*
 * Exposes the public bridge method business.selectSearchWords, which forwards the given words to a
 * registered callback and answers the caller with a JSON code and message. A registered callback
 * that returns normally gives code 1 and SUCCESS. A missing callback or a thrown error gives code
 * 0 and ERROR.
 */
package search.bridge

import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import org.json.JSONObject

class SearchWordsBridge {
    /**
     * This must be set before the bridge is called. While it is null, every call reports an error.
     */
    var searchWordsCallback: ((String) -> Unit)? = null

    @BridgeMethod(
        privilege = "public",
        value = "business.selectSearchWords"
    )
    fun selectSearchWords(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("words") words: String
    ) {
        // Only counts as handled when a callback is registered and returns normally
        val handled = try {
            // The field is read into a local so that the null check and the call both use the same
            // value.
            val callback = searchWordsCallback
            if (callback != null) {
                callback.invoke(words)
                true
            } else {
                false
            }
        } catch (e: Throwable) {
            // Any Throwable from the callback is caught and reported here. The early return
            // prevents a second response from being sent.
            val result = JSONObject()
            result.put("code", 0)
            result.put("message", "ERROR")
            bridgeContext.respond(BridgeResult.createErrorResult(result, "error"))
            return
        }

        if (handled) {
            val result = JSONObject()
            result.put("code", 1)
            result.put("message", "SUCCESS")
            bridgeContext.respond(BridgeResult.createSuccessResult(result, "success"))
        } else {
            val result = JSONObject()
            result.put("code", 0)
            result.put("message", "ERROR")
            bridgeContext.respond(BridgeResult.createErrorResult(result, "error"))
        }
    }
}

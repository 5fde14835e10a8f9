/*
 * Asks the server to unbook one party and reports the outcome to the calling bridge host as a
 * BridgeResult. A JSON body holding the id goes through ApiClient.wrapBody, gets the unbook URL,
 * and is executed as a suspend call that parses into CommonResult. A base response code of 0
 * produces a success result, then notifies the party callback and Lynx listeners about this id.
 * Any other code, or a NetworkException, produces an error result. Each of these three paths calls
 * respond once.
 */
package app.account.bridge

import android.text.TextUtils
import app.bridge.BridgeReporter
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.core.locator.PluginManager
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.hybrid.monitor.util.putJsonValue
import app.lynx.demo.LynxEventBus
import app.party.api.PartyApi
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.repository.common.CommonResult
import org.json.JSONObject

object CancelBookPartyAction {

    /**
     * Must be called from a coroutine. Only NetworkException is caught, so anything else thrown
     * while building the request, responding or notifying propagates to the caller.
     */
    suspend fun run(partyId: String, bridgeContext: BridgeHost) {
        try {
            val url = "https://api.example/pi/api/activity/unbook"
            val json = JSONObject()
            json.putJsonValue("activity_id", partyId)
            val request = ApiClient.wrapBody(JsonRequestBody(json)).apply {
                setUrl(url)
            }
            // Suspends until the response is parsed; transport failures arrive as NetworkException
            // and are handled in the catch block.
            val result = ApiClient.execute(request, CommonResult::class.java)
            val base = result.baseResp
            // Only code 0 counts as success. Both branches echo the server's code and message in
            // data, for example {"code":0,"message":"..."}, so the page can read them beyond the
            // fixed success or error label.
            if (base.code == 0) {
                val obj = JSONObject()
                obj.putJsonValue("code", base.code)
                obj.putJsonValue("message", base.message)
                BridgeReporter.logDebug("BridgeResult", "createSuccessResult $obj success")
                val bridgeResult = BridgeResult()
                bridgeResult.code = BridgeResult.StatusCode.SUCCESS.value
                if (!TextUtils.isEmpty("success")) {
                    bridgeResult.message = "success"
                }
                bridgeResult.data = obj
                // The host is answered before the callback and event below run, so it already has
                // its result if one of them throws.
                bridgeContext.respond(bridgeResult)
                PluginManager.getApi(PartyApi::class.java)?.getPartyCallback()?.onError(partyId)
                // Subscribers of bookPartyChanged receive the id with book set to 0.
                val event = JSONObject().apply {
                    put("activity_id", partyId)
                    put("book", 0)
                }
                LynxEventBus.instance.dispatchEvent("bookPartyChanged", event)
            } else {
                val obj = JSONObject()
                obj.putJsonValue("code", base.code)
                obj.putJsonValue("message", base.message)
                BridgeReporter.logDebug("BridgeResult", "createErrorResult $obj error")
                val bridgeResult = BridgeResult()
                bridgeResult.code = BridgeResult.StatusCode.ERROR.value
                if (!TextUtils.isEmpty("error")) {
                    bridgeResult.message = "error"
                }
                bridgeResult.data = obj
                bridgeContext.respond(bridgeResult)
            }
        } catch (e: NetworkException) {
            val obj = JSONObject()
            obj.putJsonValue("code", e.code)
            // A null exception message is replaced, so data always carries a message string next
            // to the exception's code.
            obj.putJsonValue("message", e.message ?: "unknown error")
            BridgeReporter.logDebug("BridgeResult", "createErrorResult $obj error")
            val bridgeResult = BridgeResult()
            bridgeResult.code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty("error")) {
                bridgeResult.message = "error"
            }
            bridgeResult.data = obj
            bridgeContext.respond(bridgeResult)
        }
    }
}

/*
 * Asks the server to cancel one party and reports the outcome to the calling bridge host as a
 * BridgeResult. A JSON body holding the id goes through ApiClient.wrapBody and gets one extra
 * header plus the cancel URL. It is then executed as a suspend call that parses into CommonResult.
 * A base response code of 0 produces a success result, then notifies the party callback and
 * broadcasts a partyStatusChanged event. Any other code, or a NetworkException, produces an error
 * result. Each of these three paths calls respond once.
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
import app.net.model.Header2
import app.party.api.PartyApi
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.repository.common.CommonResult
import org.json.JSONObject

object CancelPartyAction {

    /**
     * Must be called from a coroutine. Only NetworkException is caught, so exceptions from JSON
     * building, respond or the listeners propagate to the caller.
     */
    suspend fun run(partyId: String, bridgeContext: BridgeHost) {
        try {
            // This request differs from a plain JSON call only by this single header, which is set
            // on the request together with the URL.
            val headers = listOf(Header2("Agw-Js-Conv", "str"))
            val url = "https://api.example/pi/api/activity/cancel"
            val json = JSONObject()
            json.putJsonValue("activity_id", partyId)
            val request = ApiClient.wrapBody(JsonRequestBody(json)).apply {
                setHeaders(headers)
                setUrl(url)
            }
            // Suspends until the response is parsed into CommonResult; network failures are raised
            // as NetworkException and handled in the catch block below.
            val result = ApiClient.execute(request, CommonResult::class.java)
            val base = result.baseResp
            // Only code 0 is success. The server's code and message are copied into data on both
            // branches, so the page sees for example {"code":5,"message":"..."} next to the fixed
            // "error" label.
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
                // Responding comes before the callback and event, so the host has its answer even
                // if a later listener throws.
                bridgeContext.respond(bridgeResult)
                PluginManager.getApi(PartyApi::class.java)?.getPartyCallback()?.onError(partyId)
                // Subscribers of partyStatusChanged receive the id with cancel set to 1.
                val event = JSONObject().apply {
                    put("activity_id", partyId)
                    put("cancel", 1)
                }
                LynxEventBus.instance.dispatchEvent("partyStatusChanged", event)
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
            // A missing exception message falls back to "unknown error", keeping the message key
            // present for the page.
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

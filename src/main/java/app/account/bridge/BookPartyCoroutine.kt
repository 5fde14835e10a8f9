/*
 * Books a party through the model and answers the bridge with a fresh JSON object holding
 * baseResp's code and message. On success it then dispatches the caller's endGlobalEventOb as a
 * "bookPartyChanged" Lynx event and passes partyId to the party callback from PartyApi. On failure
 * it only responds, with the fixed text "error".
 */
package app.account.bridge

import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.core.locator.PluginManager
import app.download.check.ApiParams
import app.lynx.demo.LynxEventBus
import app.party.api.PartyApi
import app.party.discovery.DataCallback
import app.party.repository.common.PartyCommonModel
import com.bytedance.android.pi.party.repository.common.BookPartyList
import com.bytedance.android.pi.party.repository.common.CommonResult
import org.json.JSONObject

suspend fun bookPartyCoroutine(partyCommonModel: PartyCommonModel<BookPartyList>, param: ApiParams, bridgeContext: BridgeHost, endGlobalEventOb: JSONObject, partyId: String) {
    partyCommonModel.bookParty(object : DataCallback<CommonResult> {

        override fun onSuccess(data: CommonResult) {
            val dataOb = JSONObject()
            dataOb.put("code", data.baseResp.code)
            dataOb.put("message", data.baseResp.message)
            bridgeContext.respond(
                BridgeResult.createSuccessResult(
                    dataOb,
                    "success"
                )
            )
            // The event goes out only after the bridge has received its success result, and it
            // carries the caller's object rather than dataOb.
            LynxEventBus.dispatchEvent("bookPartyChanged", endGlobalEventOb)
            PluginManager.getApi<PartyApi>(PartyApi::class.java)?.getPartyCallback()?.onError(partyId)
        }

        override fun onFailure(errorCode: Int, msg: String, data: CommonResult?) {
            val dataOb = JSONObject()
            // With no data, the error result is an empty JSON object.
            data?.let {
                dataOb.put("code", data.baseResp.code)
                dataOb.put("message", data.baseResp.message)
            }
            bridgeContext.respond(
                BridgeResult.createErrorResult(
                    dataOb,
                    "error"
                )
            )
        }
    }, param)
}

/*
 * Binds a party through the model and reports the outcome to the bridge host as a JSON result. The
 * caller's dataOb carries the reply: baseResp's code and message are written into it before
 * success or error is sent. A failure that lists conflicting parties is split by baseResp code.
 * 10111 only shows a toast. 10112 opens a confirm dialog whose continue button retries the bind
 * with isForce on the same param and dataOb. Any other code, or a failure without conflicts, goes
 * to respondBindError.
 */
package app.account.bridge

import android.app.Dialog
import android.view.View
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.core.locator.PluginManager
import app.download.check.ApiParams
import app.party.api.PartyApi
import app.party.discovery.DataCallback
import app.party.repository.common.PartyCommonModel
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.repository.common.BindPartyList
import com.bytedance.android.pi.party.repository.common.CheckBindPartyListResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun bindPartyCoroutine(partyCommonModel: PartyCommonModel<BindPartyList>, param: ApiParams, dataOb: JSONObject, bridgeContext: BridgeHost) {
    partyCommonModel.bindParty(object : DataCallback<CheckBindPartyListResult> {

        override fun onSuccess(data: CheckBindPartyListResult) {
            // On success the server's code and message are added next to any keys the caller
            // already put in dataOb, and the whole object is returned with the "success" label.
            dataOb.put("code", data.baseResp.code)
            dataOb.put("message", data.baseResp.message)
            bridgeContext.respond(
                BridgeResult.createSuccessResult(
                    dataOb,
                    "success"
                )
            )
        }

        override fun onFailure(errorCode: Int, msg: String, data: CheckBindPartyListResult?) {
            val conflictPartyInfos = data?.conflictPartyInfos
            // Having data is not enough: at least one conflict entry is needed, because the first
            // entry's party name goes into the messages.
            if (data != null && conflictPartyInfos != null && conflictPartyInfos.isNotEmpty()) {
                val firstPartyName = conflictPartyInfos[0].partyMeta.name
                // The extra-rooms text is built only when there is more than one conflict. With 3
                // conflicts, some_tip is formatted with 3; with one conflict, moreRoom stays null
                // and "" is passed to the message instead.
                val moreRoom = if (conflictPartyInfos.size > 1) String.format(bridgeContext.activity!!.getString(R.string.some_tip), conflictPartyInfos.size) else null

                when (data.baseResp.code) {
                    // Code 10111 shows the conflict toast with the first party name and the
                    // extra-rooms text; this branch makes no respond call on bridgeContext.
                    10111 -> {
                        ToastUtils.show(
                            bridgeContext.activity!!,
                            bridgeContext.activity!!.getString(R.string.begin_time_conflict_room_partyid, firstPartyName, (moreRoom ?: ""))
                        )
                    }
                    10112 -> {
                        // The conflict branches dereference bridgeContext.activity with !!, so
                        // they need a live activity; the first button is continue_bind and the
                        // second is think_again, each with its own handler.
                        PluginManager.getApi(PartyApi::class.java).showConfirmDialog(
                            bridgeContext.activity!!,
                            bridgeContext.activity!!.getString(R.string.conflict_party_tip, firstPartyName, (moreRoom ?: "")),
                            bridgeContext.activity!!.getString(R.string.continue_bind),
                            bridgeContext.activity!!.getString(R.string.think_again), { dialog: Dialog, _: View ->
                                GlobalScope.launch {
                                    // Continuing retries the binding with isForce set
                                    param.add("isForce", true)
                                    // The retry reuses the same param, now carrying isForce, and
                                    // the same dataOb, so keys the caller put there come back with
                                    // the retry's result.
                                    partyCommonModel.bindParty(object : DataCallback<CheckBindPartyListResult> {
                                        override fun onSuccess(data: CheckBindPartyListResult) {
                                            // The dialog is dismissed before the success result is
                                            // sent.
                                            dialog.dismiss()
                                            dataOb.put("code", data.baseResp.code)
                                            dataOb.put("message", data.baseResp.message)
                                            bridgeContext.respond(
                                                BridgeResult.createSuccessResult(
                                                    dataOb,
                                                    "success"
                                                )
                                            )
                                        }

                                        // When no data came back, the error text falls back to ""
                                        // and dataOb goes out without code or message.
                                        override fun onFailure(errorCode: Int, msg: String, data: CheckBindPartyListResult?) {
                                            data?.let {
                                                dataOb.put("code", data.baseResp.code)
                                                dataOb.put("message", data.baseResp.message)
                                            }
                                            bridgeContext.respond(
                                                BridgeResult.createErrorResult(
                                                    dataOb,
                                                    data?.baseResp?.message ?: ""
                                                )
                                            )
                                            // On failure the dialog is dismissed only after the
                                            // error result is sent.
                                            dialog.dismiss()
                                        }
                                    }, param)
                                }

                            }, { dialog: Dialog, _: View ->
                                bridgeContext.respond(
                                    BridgeResult.createErrorResult(
                                        null,
                                        "error"
                                    )
                                )
                            })
                    }
                    else -> {
                        respondBindError(dataOb, data, bridgeContext)
                    }
                }
            } else {
                // Failures with no data or an empty conflict list take the same error path as
                // unlisted codes.
                respondBindError(dataOb, data, bridgeContext)
            }
        }
    }, param)
}

/**
 * Shared error reply: copies code and message into dataOb when data is present and uses the server
 * message as the error text, or "" when data is null.
 */
private fun respondBindError(dataOb: JSONObject, data: CheckBindPartyListResult?, bridgeContext: BridgeHost) {
    data?.let {
        dataOb.put("code", it.baseResp.code)
        dataOb.put("message", it.baseResp.message)
    }
    bridgeContext.respond(
        BridgeResult.createErrorResult(
            dataOb,
            data?.baseResp?.message ?: ""
        )
    )
}

/*
 * Publishes a new party by posting the PublishBean as JSON and reporting the outcome.
 * requestCreateParty makes the network call and turns a NetworkException into null. createParty
 * then switches to the main dispatcher and maps the result to exactly one callback.
 */
package j.g.a.g.q.c0.partycreate

import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.progress.GsonConverter
import app.party.discovery.DataCallback
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.bean.PublishBean
import com.bytedance.android.pi.party.bean.launchParty.PartyCreateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "PartyCreationModelImpl"
private const val PARTY_CREATION_URL = "https://api.service.example/pi/api/activity/publish"

class PartyCreationModelImpl<T> : PartyCreationModel<T> {
    override suspend fun createParty(data: PublishBean, callback: DataCallback<T>) {
        // The request runs in the caller's coroutine context; only the callbacks below move to
        // Dispatchers.Main. Exceptions other than NetworkException propagate out of this call with
        // no callback.
        var createResult: PartyCreateResult? = requestCreateParty(data)
        withContext(Dispatchers.Main) {
            val baseResp = createResult?.baseResp
            // A baseResp.code of 0 means success. A missing result or baseResp gives onFailure(-1)
            // with no data, and any other code gives onFailure with the server's code and message
            // plus the result itself, so a reply with code 1001 reaches the callback as 1001.
            if (createResult != null && baseResp != null && baseResp.code == 0) {
                callback.onSuccess(createResult as T)
            } else {
                if (createResult == null || baseResp == null) {
                    callback.onFailure(-1, "unknown reason", null)
                }
                createResult?.let {
                    it.baseResp?.let { baseResp ->
                        callback.onFailure(
                            baseResp.code,
                            baseResp.message,
                            it as T
                        )
                    }
                }
            }
        }
    }

    suspend fun requestCreateParty(publishBean: PublishBean): PartyCreateResult? {
        val startTime = publishBean.start_time
        PiLog.i(TAG, "createParty startTime:$startTime")
        val body = GsonConverter.toJson(publishBean)
        val request = ApiClient.wrapBody(JsonRequestBody(body))
        request.setUrl(PARTY_CREATION_URL)
        return try {
            ApiClient.execute(request, PartyCreateResult::class.java)
        } catch (e: NetworkException) {
            PiLog.e("IRequest", "IRequest.createParty failed, code = ${e.code}", e)
            null
        }
    }

}

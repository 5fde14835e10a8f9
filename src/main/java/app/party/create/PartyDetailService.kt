package app.party.create

import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.PartyDetailsResp
import com.bytedance.android.pi.party.bean.PartyDetails
import app.hybrid.monitor.util.CommonUtils
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.network.request.BaseRequest
import app.network.request.GetRequest

internal object PartyDetailService {

    /**
     * Suspends until the response arrives. A null id is left out of the query. A non-zero code throws instead
     * of returning.
     */
    suspend fun getPartyDetails(activityId: String?): PartyDetails {
        val get: BaseRequest = GetRequest()
        get.setUrl("https://api.party.example/pi/api/activity/details")
        get.setParams(ApiParams().add("activity_id", activityId))

        val json = ApiClient.execute(get, PartyDetailsResp::class.java)
        // Code 0 is success; anything else becomes a NetworkException with the server's code and
        // message.
        if (json.baseResp.code != 0) throw NetworkException(json.baseResp.code, json.baseResp.message)
        return json.partyDetails!!
    }
}

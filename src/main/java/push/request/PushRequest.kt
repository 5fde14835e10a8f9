/*
 * Network calls for the bubble feature. fetchBubble sends a GET request and unwraps the bubble
 * from the response. reportBubble posts a JSON report about a bubble. Both catch only
 * NetworkException: they log it with its code and do not rethrow, so callers see null or a normal
 * return. Other exceptions propagate to the caller.
 */
package push.request

import android.util.Log
import app.download.body.JsonRequestBody
import app.download.check.ApiClient
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.download.retry.CommonResp
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.push.innerpush.model.Bubble
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo

object PushRequest {
    /**
     * Returns null both when the request fails and when the response carries no bubble.
     */
    suspend fun fetchBubble(): NotificationBannerInfo? {
        val request: BaseRequest = GetRequest()
        request.setUrl("https://api.app.example/api/bubble/v1/get_bubble")
        val bubble = try {
            ApiClient.execute(request, Bubble::class.java)
        } catch (never: NetworkException) {
            Log.e("PushRequest", "PushRequest.getBubble failed, code = ${never.code}", never)
            null
        }
        return bubble?.bubble
    }

    suspend fun reportBubble(bubbleId: String, reportType: Int, clickType: Int) {
        // LinkedHashMap keeps the JSON keys in insertion order; click_type is left out when it is
        // -1, so ("b1", 2, -1) produces {"bubble_id":"b1","report_type":2}.
        val jsonObject = LinkedHashMap<String, Any?>().apply {
            put("bubble_id", bubbleId)
            put("report_type", reportType)
            if (clickType != -1) {
                put("click_type", clickType)
            }
        };
        val jsonParams = GsonConverter.toJson(jsonObject)
        val request: BaseRequest = ApiClient.post(JsonRequestBody(jsonParams))
        request.setUrl("https://api.app.example/api/bubble/v1/report_bubble")
        try {
            // The parsed response is discarded; only a failure is observable, and only through the
            // log.
            ApiClient.execute(request, CommonResp::class.java)
        } catch (never: NetworkException) {
            Log.e("PushRequest", "PushRequest.reportBubble failed, code = ${never.code}", never)
        }
    }
}

/*
 * Builds a GET request to the composite search endpoint with the keyword and search source as
 * parameters, and hands it to ApiClient, which turns the reply into a CompositeSearchBean,
 * possibly null.
 */
package app.search.result

import app.download.check.ApiClient
import app.download.check.ApiParams
import app.network.request.GetRequest
import com.bytedance.android.pi.party.bean.search.CompositeSearchBean

/**
 * 负责单次聚合搜索请求。
 */
class CompositeSearchRequest(
    private val key: String,
    private val searchFrom: Int,
) {
    suspend fun getCompositeSearch(): CompositeSearchBean? {
        val params = ApiParams("keyword", key).apply {
            add("search_from", searchFrom)
        }

        val request = GetRequest().apply {
            this.url = "https://api.example/pi/api/search/composite"
            this.params = params
            this.retryCount = 2
            this.retryDelay = 200L
        }
        return ApiClient.execute(request, CompositeSearchBean::class.java)
    }
}

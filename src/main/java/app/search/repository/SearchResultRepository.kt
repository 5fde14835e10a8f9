/*
 * Fetches pages of vertical search results and delivers them to a VerticalSearchListener on the
 * main thread. Both public methods launch a GlobalScope coroutine and call requestVertical, which
 * builds a GET request from type, keyword, cursor and limit. They then check baseResp, where code
 * 0 counts as success. The two methods differ in the cursor they pass and in which listener
 * callbacks they use. NetworkException is not caught in requestVertical, so each caller catches it
 * itself.
 */
package app.search.repository

import app.download.check.ApiClient
import app.download.check.ApiParams
import app.hybrid.monitor.util.CommonUtils
import app.network.request.GetRequest
import app.party.discovery.VerticalSearchListener
import com.bytedance.android.pi.R
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.bean.search.VerticalSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * 聚合搜索结果列表的数据仓库
 *
 */
class SearchResultRepository : SearchResultModel {

    override fun loadMore(
        verticalType: Int,
        keyWord: String,
        cursor: Int,
        count: Int,
        listener: VerticalSearchListener
    ) {
        GlobalScope.launch {
            try {
                val verticalSearchResult =
                    requestVertical(verticalType, keyWord, cursor, count)
                withContext(Dispatchers.Main) {
                    // A null result or null baseResp is dropped without a callback; only a present
                    // baseResp with a nonzero code, e.g. 1001, reaches onSearchFailure with the
                    // server's own message.
                    if (verticalSearchResult == null || verticalSearchResult.baseResp == null || verticalSearchResult.baseResp.code != 0) {
                        val baseResp = verticalSearchResult?.baseResp
                        if (baseResp != null) {
                            listener.onSearchFailure(baseResp.code,
                                baseResp.message)
                        }
                    } else {
                        listener.onSearchSuccess(verticalSearchResult)
                    }
                }
            } catch (e: NetworkException) {
                val message = e.message
                // An exception without a message gives no callback; otherwise the exception's own
                // text is passed on, unlike loadFirst, which sends a string resource instead.
                if (message != null) {
                    withContext(Dispatchers.Main) {
                        listener.onSearchFailure(e.code, message)
                    }
                }
            }
        }
    }

    override fun loadFirst(
        verticalType: Int,
        keyWord: String,
        count: Int,
        listener: VerticalSearchListener
    ) {
        GlobalScope.launch {
            try {
                val verticalSearchResult =
                    requestVertical(verticalType, keyWord, 0, count)
                withContext(Dispatchers.Main) {
                    if (verticalSearchResult == null || verticalSearchResult.baseResp == null || verticalSearchResult.baseResp.code != 0) {
                        val baseResp = verticalSearchResult?.baseResp
                        if (baseResp != null) {
                            listener.onMoreSearchFailure(baseResp.code,
                                baseResp.message)
                        }
                    } else {
                        listener.onMoreSearchSuccess(verticalSearchResult)
                    }
                }
            } catch (e: NetworkException) {
                // The exception's message is only checked for null; the text sent is the app's
                // network_invalid string, read through the application context.
                if (e.message != null) {
                    withContext(Dispatchers.Main) {
                        listener.onMoreSearchFailure(e.code,
                            CommonUtils.getAppContext()
                                .getString(R.string.network_invalid))
                    }
                }
            }
        }
    }

    private suspend fun requestVertical(
        verticalType: Int,
        keyWord: String,
        cursor: Int,
        count: Int
    ): VerticalSearchResult? {
        // For example, type 1, keyword "cat", cursor 20 and count 10 give the parameters
        // vertical_type=1, keyword=cat, cursor=20, limit=10.
        val apiParams = ApiParams("vertical_type", verticalType)
        apiParams.add("keyword", keyWord)
        apiParams.add("cursor", cursor)
        apiParams.add("limit", count)
        val request = GetRequest()
        request.setUrl("https://api.partyapp.example/pi/api/search/vertical")
        request.setParams(apiParams)
        // Retry settings are set on each request; how they are applied is up to ApiClient.
        request.retryCount = 2
        request.retryDelay = 200L
        // NetworkException is not caught here, so it reaches the try blocks in loadMore and
        // loadFirst.
        return ApiClient.execute(request, VerticalSearchResult::class.java)
    }
}

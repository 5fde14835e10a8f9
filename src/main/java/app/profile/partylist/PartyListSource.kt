/*
 * Loads pages of parties from a GET endpoint, keyed by a Long cursor. Each load sends cursor and
 * limit and maps the response into a Page. Any exception is logged and returned as an Error
 * result.
 */
package app.profile.partylist

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.download.check.ApiClient
import app.party.feed.PartyListResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.PartyBean

internal class PartyListSource(private val uid: Long) : PagingSource<Long, PartyBean>() {
    override val jumpingSupported: Boolean = true

    override fun getRefreshKey(state: PagingState<Long, PartyBean>): Long? {
        // A refresh always restarts from cursor 0 rather than from the visible position.
        return 0L
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, PartyBean> {
        // A null key, as on the initial load, is treated as cursor 0.
        val key = params.key ?: 0L
        try {
            val queryMap = mutableMapOf<String, Any>("cursor" to key, "limit" to params.loadSize)
            // A uid of 0 sends no to_user_id parameter.
            if (uid != 0L) {
                queryMap["to_user_id"] = uid
            }
            val getRequest: BaseRequest = GetRequest().apply {
                url = "https://api.service.example/pi/api/activity/participate_list"
                setParamsMap(queryMap)
            }
            val list = ApiClient.execute(getRequest, PartyListResponse::class.java)
            // Cursor 0 has no previous page. When hasMore is false, the next key is null, which
            // stops appending.
            return LoadResult.Page(list.activityList, if (key == 0L) null else key, if (list.hasMore) list.nextCursor else null)
        } catch (e: Exception) {
            PiLog.e("Profile@Pi", "PartyListSource.load: ", e)
            return LoadResult.Error(e)
        }
    }
}

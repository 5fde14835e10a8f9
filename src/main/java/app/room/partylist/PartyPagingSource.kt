/*
 * Loads pages of a room's activities from the room service, keyed by a server cursor that starts
 * at 0. A failed response code, a null response or a thrown exception becomes an error result
 * instead of a page.
 */
package app.room.partylist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.party.room.payload.RoomService
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.bean.PartyBean

class PartyPagingSource(
    private val roomId: Long
) : PagingSource<Long, PartyBean>() {
    /**
     * A refresh always restarts from cursor 0, whatever the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<Long, PartyBean>): Long? {
        return 0L
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, PartyBean> {
        // The first load has no key, so it starts at cursor 0.
        val cursor = params.key?: 0L
        return try {
            val resp =
                RoomService.getActivitiesOfRoom(roomId, params.loadSize, cursor)
            // Only the first page (cursor 0) has no previous key. The next key is the response
            // cursor while the server reports more, and null ends paging.
            return if (
                resp != null
                && resp.baseResp.code == 0
            ) LoadResult.Page(
                data = resp.activityInfos,
                prevKey = if (cursor == 0L) null else cursor,
                nextKey = if (resp.hasMore) resp.cursor else null
            )
            else LoadResult.Error(NetworkException(-1, "fail to load activities of room"))
        } catch (e: Exception) {
            // Exceptions are returned as load errors, so paging reports them rather than crashing.
            LoadResult.Error(e)
        }
    }
}

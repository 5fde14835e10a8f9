/*
 * Loads a user's rooms page by page from RoomService, keyed by a Long cursor that starts at 0. Any
 * failure is returned as LoadResult.Error, so Paging shows an error state instead of the exception
 * escaping.
 */
package app.room.roomlist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.hybrid.monitor.util.CommonUtils
import app.party.room.payload.RoomService
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.model.RoomInfo

class RoomListSource(private val uid: Long) : PagingSource<Long, RoomInfo>() {
    private val isCurrentUser = uid == CommonUtils.currentUserId()
    private val creatorLevels = intArrayOf(4, 3, 2)
    /**
     * A user viewing their own list asks for member levels 3 and 2, while anyone else gets only
     * level 3. The creator levels are the same in both cases.
     */
    private val memberLevels = if (isCurrentUser) {
        intArrayOf(3, 2)
    } else {
        intArrayOf(3)
    }

    /**
     * A refresh always restarts from cursor 0, the first page.
     */
    override fun getRefreshKey(state: PagingState<Long, RoomInfo>) = 0L

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, RoomInfo> {
        val cursor = params.key ?: 0L
        // The current user's own id is sent as 0.
        val toUID = if (isCurrentUser) 0L else uid
        return try {
            val list =
                RoomService.getRoomListByUserId(
                    memberLevels, creatorLevels, toUID, params.loadSize, cursor, 0
                )
            // The first page, at cursor 0, reports no previous page.
            val prevKey = if (cursor == 0L) null else cursor
            // The server's cursor becomes the next key only while hasMore is true. A null key
            // stops further appends.
            val nextKey = if (list.hasMore) {
                list.cursor
            } else {
                null
            }
            LoadResult.Page(list.rooms, prevKey, nextKey)
        } catch (e: NetworkException) {
            // Network failures also log their error code.
            PiLog.e("Room@Pi", "RoomListSource.load: failed, code = ${e.code}, $e")
            LoadResult.Error(e)
        } catch (e: Exception) {
            PiLog.e("Room@Pi", "RoomListSource.load: $e")
            LoadResult.Error(e)
        }
    }
}

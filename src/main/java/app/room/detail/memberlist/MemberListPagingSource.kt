/*
 * Pages through a room's members for the paging library, fetching up to pageSize members per call
 * from a cursor. It sets each member's muted and pinned flags from the member's relation and type,
 * the viewer's uid and the current room info. A null service result or any exception becomes a
 * LoadResult.Error.
 */
package app.room.detail.memberlist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.party.room.model.RoomMember
import app.party.room.payload.RoomService
import app.room.data.RoomSessionManager
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.network.request.NetworkException

class MemberListPagingSource(
    private val roomId: Long,
    private val filterOthers: Boolean,
    private val pageSize: Int
) : PagingSource<Long, RoomMember>() {
    private val selfUid = if (filterOthers) CommonUtils.currentUserId() else 0L
    private val currentUid = CommonUtils.currentUserId()

    override fun getRefreshKey(state: PagingState<Long, RoomMember>) = 0L

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, RoomMember> {
        val cursor = params.key ?: 0L
        return try {
            // Caps the request at pageSize: a loadSize of 60 with a pageSize of 20 requests 20.
            val loadCount = params.loadSize.let { if (it > pageSize) pageSize else it }
            val result = RoomService.getRoomMembers(roomId, loadCount, cursor)
                ?: return LoadResult.Error(NetworkException(-1, "fail to load activities of room"))
            val prevKey = if (cursor == 0L) null else cursor
            // A next key is produced only when pageSize is Integer.MAX_VALUE, so any other page
            // size yields a single page.
            val nextKey = if (result.hasMore && pageSize == Integer.MAX_VALUE) {
                result.cursor
            } else {
                null
            }
            val members = if (filterOthers) {
                result.members.filter { it.userInfo.uid != selfUid }
            } else {
                result.members
            }
            // The viewer's own row is never muted or pinned, and type 4 rows are never pinned.
            // Other rows are pinned when the viewer is type 4 or the room type is 1, and for a
            // type 3 viewer only when the row is not type 3.
            members.forEach { member ->
                member.muted = member.relation != 1
                if (member.userInfo.uid == currentUid) {
                    member.muted = false
                    member.pinned = false
                } else if (member.memberType == 4) {
                    member.pinned = false
                } else {
                    val roomInfo = RoomSessionManager.currentRoomInfo
                    if (roomInfo == null) {
                        member.pinned = false
                    } else {
                        if (roomInfo.myMemberType == 4 || roomInfo.metaInfo.roomType == 1) {
                            member.pinned = true
                        } else if (roomInfo.myMemberType == 3) {
                            member.pinned = member.memberType != 3
                        } else {
                            member.pinned = false
                        }
                    }
                }
            }
            LoadResult.Page(members, prevKey, nextKey)
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }
}

/*
 * Reports that the apply-friend button was shown in a room. It stops when the session has no valid
 * room info; otherwise it passes the page, the current user, the target uid and the room JSON to
 * the relation reporter.
 */
package app.room.events2

import app.friend.event.RelationEvents
import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager.RoomSession
import com.bytedance.android.pi.util.AppLocation

internal class BtnApplyFriendShowsJob(
    private val session: RoomSession,
    private val page: String,
    private val uid: Long,
    private val messageId: String?
) {
    suspend fun execute() {
        val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
        RelationEvents.reportApplyFriendShow(
            AppLocation(page),
            CommonUtils.currentUserId(),
            uid,
            messageId ?: "",
            true,
            RoomEvents.toEventJson(roomInfo, true)
        )
    }

}

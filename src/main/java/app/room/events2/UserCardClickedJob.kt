/*
 * Reports an avatar click in a room. It sends the click area, the current user as sender and the
 * clicked uid as receiver, combined with the full room event fields.
 */
package app.room.events2

import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager.RoomSession
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * pi_room_avatar_click
 */
internal class UserCardClickedJob(
    private val session: RoomSession,
    private val action: String,
    private val uid: Long
) {
    suspend fun execute() {
        // Returns before building any JSON when the session has no valid room info.
        val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
        val json = JSONObject().apply {
            put("pi_click_area", action)
            put("pi_user_id_sent", CommonUtils.currentUserId())
            put("pi_user_id_received", uid)
        }
        val eventJson = RoomEvents.toEventJson(roomInfo, true)
        CommonUtils.mergeJson(json, eventJson)

        AppLogNewUtils.onEventV3("pi_room_avatar_click", json)
    }

}

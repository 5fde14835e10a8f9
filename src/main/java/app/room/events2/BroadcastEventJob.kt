/*
 * Logs pi_broadcast_send with the sender's role, skipping sessions without valid room info.
 */
package app.room.events2

import app.room.data.RoomSessionManager
import com.ss.android.common.lib.AppLogNewUtils

suspend fun broadcastEventJob(session: RoomSessionManager.RoomSession) {
    val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
    val json = RoomEvents.toBasicEventJson(roomInfo, true)
    // The owner check comes first, so member type 3 in a room of type 1 still logs room_owner.
    json.put("pi_user_type", when {
        roomInfo.myMemberType == 4 || roomInfo.metaInfo.roomType == 1 -> "room_owner"
        roomInfo.myMemberType == 3 -> "room_manager"
        else -> "room_user"
    })
    AppLogNewUtils.onEventV3("pi_broadcast_send", json)
}

/*
 * Unbinds a party from the manager's current room through RoomService.unbindContent. It then sends
 * an activity-stopped JSON message and sets the room's activity state to 40. It returns false if
 * the session has no room info or the unbind fails.
 */
package app.room.data

import app.party.room.payload.RoomService
import kotlinx.coroutines.flow.update
import org.json.JSONObject

internal class UnbindPartyCoroutine(
    private val manager: RoomManageManager,
    private val partyId: Long
) {
    suspend fun invoke(): Boolean {
        val session = manager.session
        val roomInfo = session.roomInfo ?: return false
        if (RoomService.unbindContent(roomInfo.metaInfo.roomId, 2126, partyId)) {
            val message = JSONObject().apply {
                put("type", "activity-stopped")
                put("activity_id", partyId)
                put("reason", "user-canceled")
            }.toString()
            manager.sendMessage(message)
            // Only a value with errorCode 0 is replaced by a modified clone linked to this
            // session. Error values pass through unchanged.
            session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().apply {
                        metaInfo.currentActivityState = 40
                        this.session = session
                    }
                } else {
                    info
                }
            }
            return true
        }
        return false
    }
}

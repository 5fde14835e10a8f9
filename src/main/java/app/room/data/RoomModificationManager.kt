/*
 * Sends room edits to RoomService.modifyRoom, built on the current room parameters, and updates
 * local room info on success. Each method returns false when there are no parameters or the call
 * fails. Result code 10105 shows an input-specific message, and any other non-zero code shows a
 * generic failure message.
 */
package app.room.data

import app.party.room.payload.RoomService
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

internal class RoomModificationManager {
    /**
     * x and y are sent as the icon's width and height.
     */
    suspend fun changeRoomIcon(url: String, x: Int, y: Int): Boolean {
        // A null from getRoomParams ends the call with false before any request is made.
        val roomId = RoomSessionManager.getRoomParams()
            ?.put("avatar_url", url)
            ?.put("avatar_url_width", x)
            ?.put("avatar_url_height", y)
            ?: return false
        when (RoomService.modifyRoom("changeRoomIcon", roomId)) {
            0 -> {
                // An icon change reloads room info through refreshCurrentRoomInfo. Name and
                // bulletin changes instead patch the local info directly.
                RoomSessionManager.refreshCurrentRoomInfo()
                return true
            }
            10105 -> CommonUtils.applyContextSetting("getContext()", R.string.room_detail_msg_invalid_room_icon)
            else -> CommonUtils.applyContextSetting("getContext()", R.string.room_detail_msg_set_room_icon_failed)
        }
        return false
    }
    suspend fun changeRoomName(name: String): Boolean {
        val roomId = RoomSessionManager.getRoomParams()
            ?.put("name", name)
            ?: return false
        when (RoomService.modifyRoom("changeRoomName", roomId)) {
            0 -> {
                // Only metaInfo.auditingName is set. The rest of the current room info stays as it
                // was.
                RoomSessionManager.updateCurrentRoomInfo { it.metaInfo.auditingName = name }
                return true
            }
            10105 -> CommonUtils.applyContextSetting("getContext()", R.string.room_detail_msg_invalid_room_name)
            else -> CommonUtils.applyContextSetting("getContext()", R.string.room_manage_msg_change_name_failed)
        }
        return false
    }
    suspend fun setBulletin(bulletin: String): Boolean {
        val roomId = RoomSessionManager.getRoomParams()
            ?.put("announce", bulletin)
            ?: return false
        when (RoomService.modifyRoom("setBulletin", roomId)) {
            0 -> {
                RoomSessionManager.updateCurrentRoomInfo { it.metaInfo.auditingBulletin = bulletin }
                return true
            }
            10105 -> CommonUtils.applyContextSetting("getContext()", R.string.room_detail_msg_invalid_bulletin)
            else -> CommonUtils.applyContextSetting("getContext()", R.string.room_detail_msg_set_bulletin_failed)
        }
        return false
    }
}

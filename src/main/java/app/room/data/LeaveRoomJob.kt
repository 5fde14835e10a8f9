/*
 * Leaves the current session's room and returns false without any server call when no room ID is
 * known.
 */
package app.room.data

import app.core.locator.PluginManager
import app.party.room.payload.RoomService
import app.profile.impl.ProfileApi

internal suspend fun RoomManageManager.leaveRoomJob(): Boolean {
    val roomId = session.roomInfo?.metaInfo?.roomId ?: return false

    val ret = RoomService.leaveRoom(roomId)

    // Room info and user info are reloaded only after a successful leave.
    if (ret) {
        RoomSessionManager.refreshCurrentRoomInfo()
        PluginManager.getApi(ProfileApi::class.java).reloadUserInfo()
    }

    return ret
}

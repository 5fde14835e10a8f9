/*
 * Asks the IM service's room status to verify access for the given room and message, then logs the
 * returned result.
 */
package app.room.data

import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo

internal suspend fun ImMessageManager.sendControlMsgCoroutine(
    roomInfo: RoomInfo,
    msg: String?
) {

    val manager = this

    // A null msg is passed as an empty string.
    val verifyUserBody = manager.imService.getRoomStatus()
        .verifyRoomAccess(roomInfo, msg ?: "")

    PiLog.i("ImMessageManager", "sendControlMsg $verifyUserBody")

}

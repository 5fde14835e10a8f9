/*
 * Sends a room broadcast message and shows a string-resource hint for the outcome; on success it
 * waits two seconds before refreshing the session's room info.
 */
package app.room.data

import app.party.room.payload.ContentIdMessageJson
import app.party.room.payload.RoomService
import com.bytedance.android.pi.R
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.delay

internal suspend fun RoomManageManager.broadcastJob(roomInfo: RoomInfo, msgId: Long, msg: String) {
    val resp = RoomService.roomAction(roomInfo.metaInfo.roomId, 1, ContentIdMessageJson(msgId, msg))

    if (null == resp || resp.baseResp.code != 0) {
        // A null response or any nonzero code other than 10206 falls back to the generic failure
        // text.
        val errorHint = if (resp?.baseResp?.code == 10206) {
            R.string.room_broadcast_msg_illegal_broadcast
        } else {
            R.string.room_broadcast_msg_broadcast_failed
        }

        CommonUtils.applyContextSetting("getContext()", errorHint)
    } else {
        CommonUtils.applyContextSetting("getContext()", R.string.room_broadcast_msg_auditing)
        delay(2000)
        RoomSessionManager.refreshRoomInfo(session)
    }
}

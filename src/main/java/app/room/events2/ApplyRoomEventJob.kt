/*
 * Sends the pi_send_group_request event for a session, doing nothing when RoomEvents finds no
 * valid room info.
 */
package app.room.events2

import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager
import app.ui.base.PageInfoHolder
import com.ss.android.common.lib.AppLogNewUtils

suspend fun applyRoomEventJob(session: RoomSessionManager.RoomSession) {
    val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
    PageInfoHolder.toJson(true).also { json ->
        json.put("pi_current_position", "default")
        json.put("pi_user_id_request", CommonUtils.currentUserId())
        // Room fields are merged in after the position and user id keys are put.
        CommonUtils.mergeJson(json, RoomEvents.toEventJson(roomInfo, true))
        AppLogNewUtils.onEventV3("pi_send_group_request", json)
    }
}

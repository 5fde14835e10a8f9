/*
 * Logs pi_broadcast_click with the caller's click area on top of the basic room fields, skipping
 * sessions without valid room info.
 */
package app.room.events2

import app.room.data.RoomSessionManager
import com.ss.android.common.lib.AppLogNewUtils

suspend fun broadcastClickEventJob(
    session: RoomSessionManager.RoomSession, clickArea: String
) {
    val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
    val json = RoomEvents.toBasicEventJson(roomInfo, true)
    json.put("pi_click_area", clickArea)
    AppLogNewUtils.onEventV3("pi_broadcast_click", json)
}

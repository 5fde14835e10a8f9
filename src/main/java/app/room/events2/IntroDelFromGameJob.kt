/*
 * Sends the group intro delete event with the basic room fields, or nothing when the session lacks
 * valid room info.
 */
package app.room.events2

import app.room.data.RoomSessionManager.RoomSession
import com.ss.android.common.lib.AppLogNewUtils

/**
 * pi_group_intro_delete
 */
internal class IntroDelFromGameJob(private val session: RoomSession) {

    suspend fun execute() {
        val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
        AppLogNewUtils.onEventV3("pi_group_intro_delete", RoomEvents.toBasicEventJson(roomInfo, true))
    }

}

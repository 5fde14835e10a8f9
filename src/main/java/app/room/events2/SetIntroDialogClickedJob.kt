/*
 * Reports a click on the group intro popup by adding the clicked area and optional intro content
 * to the basic room fields. Nothing is sent without valid room info.
 */
package app.room.events2

import app.room.data.RoomSessionManager.RoomSession
import com.ss.android.common.lib.AppLogNewUtils

/**
 * pi_group_intro_popup_click
 */
internal class SetIntroDialogClickedJob(
    private val session: RoomSession,
    private val clickArea: String,
    private val content: String?
) {
    suspend fun execute() {
        val roomInfo = RoomEvents.getValidRoomInfo(session) ?: return
        AppLogNewUtils.onEventV3("pi_group_intro_popup_click", RoomEvents.toBasicEventJson(roomInfo, true).apply {
            put("pi_click_area", clickArea)
            // Null content leaves the intro content key out entirely.
            content?.let {
                put("pi_group_intro_content", it)
            }
        })
    }

}

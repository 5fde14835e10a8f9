/*
 * Reports an invite-to-group event with the current page and the invited user ids.
 */
package app.room.events2

import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

internal class InviteMembersJob(
    private val roomInfo: RoomInfo?,
    private val page: String,
    private val uids: List<Long>
) {
    suspend fun execute() {
        // Without room info the event is still sent, holding only the page and the id list.
        val json = roomInfo?.run { RoomEvents.toEventJson(this, true) } ?: JSONObject()
        json.put("pi_current_page", page)
        // Ids are comma-joined, e.g. [1, 2] becomes "1,2".
        json.put("pi_enter_group_user_id_list", uids.joinToString(","))

        AppLogNewUtils.onEventV3("pi_enter_group_invite", json)
    }

}

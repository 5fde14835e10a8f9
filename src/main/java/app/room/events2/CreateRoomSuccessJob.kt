/*
 * Builds the create-room-success analytics event from CreateRoomLogData. It starts from the page
 * info JSON and adds invite counts, room identity, a readable room type and the activity fields.
 */
package app.room.events2

import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.room.model.CreateRoomLogData
import com.ss.android.common.lib.AppLogNewUtils

internal class CreateRoomSuccessJob(private val createRoomLogData: CreateRoomLogData) {

    fun execute() {
        val jsonObject = PageInfoHolder.buildPageInfo(true)
        jsonObject.put("pi_invite_friends_in_num", createRoomLogData.inviteFriendsInNum)
        jsonObject.put("pi_invite_friends_out_num", createRoomLogData.inviteFriendsOutNum)
        jsonObject.put("pi_room_id", createRoomLogData.roomId)
        jsonObject.put("pi_room_owner_id", createRoomLogData.roomOwnerId)
        // Type 2 maps to private_group and 3 to public_group; any other value, e.g. 5, is sent as
        // the string "5".
        jsonObject.put("pi_room_type",
            when (createRoomLogData.roomType) {
                2 -> "private_group"
                3 -> "public_group"
                else -> createRoomLogData.roomType.toString()
            }
        )
        jsonObject.put("pi_room_name", createRoomLogData.roomName)
        jsonObject.put("pi_activity_is_on", if (createRoomLogData.isActivityOn) 1 else 0)
        // The activity id key is added only while the activity flag is on; otherwise the key is
        // absent.
        if (createRoomLogData.isActivityOn) {
            jsonObject.put("pi_activity_id", createRoomLogData.activityId)
        }

        AppLogNewUtils.onEventV3("pi_create_room_success", jsonObject)
    }
}

/*
 * Builds the analytics event for a shown friend-request entry point and sends it from a coroutine
 * in GlobalScope, so the caller returns before the event is assembled. A non-empty log_pb switches
 * the event to the recommended shape with merged fields; otherwise the message id is attached.
 * reportApplyFriendShow funnels into the same builder.
 */
package app.friend.event

import app.hybrid.monitor.util.CommonUtils.mergeJson
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object RelationEvents {

    fun onBtnApplyFriendShows(
        appLocation: AppLocation,
        myUid: Long,
        toUid: Long,
        logPb: String = "",
        messageId: String = "",
        isInRoom: Boolean = false,
        roomInfo: JSONObject? = null
    ) {
        // Nothing cancels or awaits this coroutine, so the event can be sent after the calling
        // screen is gone.
        GlobalScope.launch {
            val params = JSONObject()
            params.put("pi_current_position", "default")
            params.put("pi_current_page", appLocation.page)
            params.put("pi_current_position", appLocation.position)

            // A non-empty log_pb marks a recommended user; its fields are merged into the event
            if (logPb.isNotEmpty()) {
                params.put("pi_is_recommend", 1)
                try {
                    // If logPb fails to parse, the error is logged and the event still goes out
                    // with pi_is_recommend 1 but without the log_pb fields.
                    mergeJson(params, JSONObject(logPb))
                } catch (e: Exception) {
                    PiLog.e("Relation@Pi", "RelationEvents.onBtnApplyFriendShows: $e")
                }
            } else {
                params.put("pi_is_recommend", 0)
                // The message id is sent only on the non-recommended branch.
                params.put("pi_friend_request_message_id", messageId)
            }
            params.put("pi_user_id_from", myUid)
            params.put("pi_user_id_to", toUid)
            params.put("pi_user_source", "pi")
            params.put("pi_request_user_is_in_room", if (isInRoom) 1 else 0)
            // The room-info key is left out when roomInfo is null, so an in-room flag of 1 can
            // arrive without room details.
            if (roomInfo != null) {
                params.put("pi_request_user_room_info", roomInfo)
            }
            AppLogNewUtils.onEventV3("pi_send_friend_request_entrance_show", params)
        }
    }

    internal fun reportApplyFriendShow(
        appLocation: AppLocation,
        myUid: Long,
        toUid: Long,
        messageId: String,
        isInRoom: Boolean = false,
        roomInfo: JSONObject? = null
    ) {
        // logPb stays at its empty default, so every call through here takes the non-recommended
        // branch with the message id.
        onBtnApplyFriendShows(
            appLocation,
            myUid,
            toUid,
            messageId = messageId,
            isInRoom = isInRoom,
            roomInfo = roomInfo
        )
    }
}

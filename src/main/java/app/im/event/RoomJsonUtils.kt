/*
 * Shared helpers that add room activity fields and a room type label to event JSON.
 */
package app.im.event

import com.bytedance.android.pi.room.model.RoomInfo

import org.json.JSONObject

fun putActivityInfo(json: JSONObject, roomInfo: RoomInfo) {
    // Only state 20 counts as an active activity, and its id is written only then.
    if (roomInfo.metaInfo.currentActivityState == 20) {
        json.put("pi_is_activity_on", 1)
        json.put("pi_activity_id", roomInfo.metaInfo.currentActivityId)
    } else {
        json.put("pi_is_activity_on", 0)
    }
}

fun getRoomTypeName(roomInfo: RoomInfo): String {
    return when (roomInfo.metaInfo.roomType) {
        2 -> "private_group"
        3 -> "public_group"
        1 -> {
            // 1 = single chat; friendship 0/1 = stranger, 2 = friend
            when (roomInfo.otherUserINfo?.userInfo?.friendship) {
                0, 1 -> "private_stranger"
                2 -> "private_friends"
                else -> "unknown"
            }
        }
        else -> "unknown"
    }
}

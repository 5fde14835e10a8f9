/*
 * Sends three friend-request analytics events, each built by parsing the caller's log_pb string as
 * a JSON object and adding sender, target, page and position. The entrance-show and confirm-show
 * reporters send at most once per target uid for the life of the process, using the two in-memory
 * sets; the confirm reporter sends on every call. A logPb that is not valid JSON prints a stack
 * trace and drops the event.
 */
package app.friend.log

import app.hybrid.monitor.util.putJsonValueSilently
import com.ss.android.common.lib.AppLogNewUtils

import org.json.JSONException
import org.json.JSONObject

object FriendRequestEvents {

    // Show events are reported only once per target user
    var reportedEntranceUserIds = mutableSetOf<Long>()
    /**
     * Kept apart from the entrance set, so one target uid can yield one entrance show and one
     * confirm show.
     */
    var reportedConfirmUserIds: MutableSet<Long> = mutableSetOf()

    fun reportFriendRequestConfirm(fromUid: Long, toUid: Long, page: String, pos: String, logPb: String) {
        try {
            // An empty or non-object logPb throws here, so nothing is sent.
            val args = JSONObject(logPb)
            args.putJsonValueSilently("pi_user_id_from", fromUid)
            args.putJsonValueSilently("pi_user_id_to", toUid)
            args.putJsonValueSilently("pi_current_page", page)
            args.putJsonValueSilently("pi_current_position", pos)
            AppLogNewUtils.onEventV3("pi_add_friend_request_confirm", args)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun reportFriendRequestEntranceShow(fromUid: Long, toUid: Long, page: String, pos: String, logPb: String,isInRoom: Int,roomInfo: JSONObject) {
        if (reportedEntranceUserIds.contains(toUid)) {
            return
        }
        // The uid is recorded before parsing, so a malformed logPb still blocks every later
        // entrance show for that user.
        reportedEntranceUserIds.add(toUid)
        try {
            val args = JSONObject(logPb)
            args.putJsonValueSilently("pi_user_id_from", fromUid)
            args.putJsonValueSilently("pi_user_id_to", toUid)
            args.putJsonValueSilently("pi_current_page", page)
            args.putJsonValueSilently("pi_current_position", pos)
            args.putJsonValueSilently("pi_user_source", "pi")
            args.putJsonValueSilently("pi_request_user_is_in_room", isInRoom)
            // Room fields are copied flat to the top level, replacing same-named keys from logPb
            // or set above; with isInRoom 0 roomInfo is ignored.
            if(isInRoom == 1){
                val it = roomInfo.keys()
                while (it.hasNext()){
                    val key = it.next()
                    val value = roomInfo.get(key)
                    args.put(key,value)
                }
            }
            AppLogNewUtils.onEventV3("pi_send_friend_request_entrance_show", args)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun reportFriendRequestConfirmShow(fromUid: Long, toUid: Long, page: String, pos: String, logPb: String) {
        if (reportedConfirmUserIds.contains(toUid)) {
            return
        }
        // As with the entrance set, the uid is marked before the event is built, so a failed parse
        // counts as reported.
        reportedConfirmUserIds.add(toUid)
        try {
            val args = JSONObject(logPb)
            args.putJsonValueSilently("pi_user_id_from", fromUid)
            args.putJsonValueSilently("pi_user_id_to", toUid)
            args.putJsonValueSilently("pi_current_page", page)
            args.putJsonValueSilently("pi_current_position", pos)
            AppLogNewUtils.onEventV3("pi_add_friend_request_confirm_show", args)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/*
 * Sends a room-entry request event to the app's analytics logger, building the JSON payload one
 * field at a time. Page and position fields are fixed; only the room id, requesting uid, source
 * page and result vary per call. The object also holds four insertion-ordered sets of room ids and
 * uids, which drop duplicate entries.
 */
package app.home

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object RoomApplyLogger {

    var pendingRoomIds: MutableSet<Long> = LinkedHashSet()
    var pendingUids: MutableSet<String> = LinkedHashSet()
    var requestedUids: MutableSet<String> = LinkedHashSet()
    var requestedRoomIds: MutableSet<Long> = LinkedHashSet()

    @JvmStatic
    fun logEnterGroupRequest(roomId: Long, uid: Long, fromPage: String, result: Int) {
        // Each call sends one event immediately and keeps no state between calls.
        AppLogNewUtils.onEventV3("pi_enter_group_request_confirm", JSONObject().apply {
            CommonUtils.putJsonValueSilently(this, "pi_user_id_request", uid)
            CommonUtils.putJsonValueSilently(this, "pi_user_id_confirm", PluginManager.getApi(LoginService::class.java).getSessionTimeout())
            CommonUtils.putJsonValueSilently(this, "pi_current_page", "room_apply")
            CommonUtils.putJsonValueSilently(this, "pi_current_position", "default")
            CommonUtils.putJsonValueSilently(this, "pi_from_page", fromPage)
            CommonUtils.putJsonValueSilently(this, "pi_from_position", "default")
            CommonUtils.putJsonValueSilently(this, "pi_room_id", roomId)
            CommonUtils.putJsonValueSilently(this, "pi_request_result", result)
        })
    }

}

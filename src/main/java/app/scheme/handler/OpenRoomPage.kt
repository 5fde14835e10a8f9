/*
 * Handles a room deep link. After dropping repeats within one second, it reads the room id and
 * type and decodes the share key. It then enters the room, submits a room action first, or shows a
 * failure toast. Finally it logs a share return event with the room id, tracking fields and login
 * state. It reads and writes lastHandleTime and userInfo on the RoomSchemeHandler.
 */
package app.scheme.handler

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.putJsonValueSilently
import app.identity.api.RoomService
import app.share.monitor.ShareType
import app.share.token.ShareTokenService
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun RoomSchemeHandler.openRoomPage(data: JSONObject, activity: BaseActivity) {
    val current = System.currentTimeMillis()
    val handleInterval = current - lastHandleTime
    // A call within 1000 ms of the previous one returns early; for example, a second call 400 ms
    // later does nothing, not even the event log.
    if (handleInterval < 1000) {
        PiLog.w("DeepLinkManager", "RoomSchemeHandler.openRoomPage handleInterval = $handleInterval < 1000")
        return
    }
    lastHandleTime = System.currentTimeMillis()
    val roomIdStr = data.optString("room_id")
    var roomId = 0L
    // A missing or non-numeric room_id makes toLong throw, which leaves roomId at 0.
    try {
        roomId = roomIdStr.toLong()
    } catch (ex: Exception) {
        //ignore
    }
    val roomType = data.optInt("room_type")
    val roomService = PluginManager.getApi(RoomService::class.java)
    val shareTokenService = ShareTokenService.decryptShareToken(shareKey)
    val token = shareTokenService
    // Without a decoded token, type 2 rooms fail with a toast on the main thread, and other types
    // enter directly.
    if (token == null) {
        withContext(Dispatchers.Main) {
            if (roomType == 2) {
                ToastUtils.showShort(activity, activity.getString(R.string.share_back_flow_enter_room_failed_toast))
            } else {
                roomService.enterRoom(
                    activity,
                    roomId,
                    location = AppLocation("sharing_h5")
                )
            }
        }
    } else {
        val uid = token.uid
        userInfo = RelationManager.getUserInfo(uid)
        if (roomType != 2) {
            roomService.enterRoom(
                activity,
                roomId,
                location = AppLocation("sharing_h5")
            )
        } else {
            // For type 2, entry happens only when the response code is 0; a null response or any
            // other code shows the server message, or a default toast.
            val response = roomService.submitRoomAction(shareKey)
            val success = response?.baseResp?.code == 0
            if (success) {
                roomService.enterRoom(
                    activity,
                    roomId,
                    location = AppLocation("sharing_h5")
                )
            } else {
                val resp = response?.baseResp?.message ?: activity.getString(R.string.share_back_flow_enter_room_failed_toast)
                ToastUtils.showShort(activity, resp)
            }
        }
    }
    // The event is sent whichever branch ran, including the failure toasts.
    val shareType = ShareType.ROOM
    val shareId = "$roomId"
    val trackId = data.optString("td")
    val source = data.optString("source")
    val eventParams = JSONObject().apply {
        putJsonValueSilently("pi_share_type", shareType.type)
        putJsonValueSilently("pi_share_id", shareId)
        putJsonValueSilently("pi_share_track_id", trackId)
        putJsonValueSilently("source", source)
        putJsonValueSilently("pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin()) 1 else 0)
    }
    AppLogNewUtils.onEventV3("pi_share_user_back_success", eventParams)
    PiLog.d("ShareMonitor", "pi_share_user_back_success -> $eventParams")
}

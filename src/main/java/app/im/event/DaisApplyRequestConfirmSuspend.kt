/*
 * Reports a platform request-confirm analytics event. It looks up the requesting room through
 * RoomService to name the local user's member type, fills the room fields through
 * MikeEventUtils.buildRoomParams with RtcMemberList.currentRoomId, adds the requester, action and
 * result, then sends the event and logs it.
 */
package app.im.event

import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.chat.data.RtcMemberList
import app.party.message.Defaults
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun daisApplyRequestConfirm(
    requestRoomId: Long,
    roomInfo: RoomInfo,
    requestUserId: Long,
    action: Int,
    result: Int
) {
    val roomInfos =
        PluginManager.getApi(RoomService::class.java).loadRoomInfos(requestRoomId)?.get(requestRoomId.toString())
    // A missing room entry falls back to -1, which getMemberTypeName turns into "unknown".
    val memberType = MikeEventUtils.getMemberTypeName(roomInfos?.myMemberType ?: -1)
    val obj = JSONObject()
    MikeEventUtils.buildRoomParams(obj, roomInfo, RtcMemberList.currentRoomId)
    obj.put("pi_user_id_request", requestUserId)
    // The confirmer id is always Defaults.INVALID_ID, whatever the caller passes.
    obj.put("pi_user_id_confirm", Defaults.INVALID_ID)
    obj.put("pi_user_type_confirm", memberType)
    obj.put("pi_request_action", action)
    obj.put("pi_request_confirm_result", result)
    AppLogNewUtils.onEventV3("pi_platform_request_confirm", obj)
    IMLog.logDebug("IMMikeEventUtils", "daisApplyRequestConfirm $obj")
}

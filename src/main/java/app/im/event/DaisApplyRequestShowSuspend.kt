/*
 * Reports that a platform request was shown, using the same payload as daisApplyRequestConfirm but
 * without action and result. The member type comes from a RoomService lookup keyed by the room
 * id's string form, room fields come from buildRoomParams, and then the event is sent and logged.
 */
package app.im.event

import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.chat.data.RtcMemberList
import app.party.message.Defaults
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun daisApplyRequestShow(requestRoomId: Long, roomInfo: RoomInfo, requestUserId: Long) {
    val roomInfos =
        PluginManager.getApi(RoomService::class.java).loadRoomInfos(requestRoomId)?.get(requestRoomId.toString())
    val memberType = MikeEventUtils.getMemberTypeName(roomInfos?.myMemberType ?: -1)
    val obj = JSONObject()
    MikeEventUtils.buildRoomParams(obj, roomInfo, RtcMemberList.currentRoomId)
    obj.put("pi_user_id_request", requestUserId)
    obj.put("pi_user_id_confirm", Defaults.INVALID_ID)
    obj.put("pi_user_type_confirm", memberType)
    AppLogNewUtils.onEventV3("pi_platform_request_show", obj)
    IMLog.logDebug("IMMikeEventUtils", "daisApplyRequestShow $obj")
}

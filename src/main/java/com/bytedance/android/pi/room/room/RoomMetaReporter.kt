package com.bytedance.android.pi.room.room

import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.data.EnterRoomParam
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * Reports the meta data of the room the page has opened ("pi_room_meta"), together with where the
 * room was entered from.
 */
object RoomMetaReporter {
    fun report(param: EnterRoomParam, roomInfo: RoomInfo) {
        val params = JSONObject()
        params.put("pi_from_page", param.from.page)
        params.put("pi_from_position", param.from.position)
        params.put("room_id", roomInfo.metaInfo.roomId)
        params.put("room_im_id", roomInfo.imRoomId)
        params.put("room_game_id", roomInfo.gameRoomId)
        params.put("room_type", roomInfo.metaInfo.roomType)
        params.put("room_v_status", roomInfo.metaInfo.visibilityStatus)
        params.put("member_type", roomInfo.myMemberType)
        params.put("error_code", roomInfo.errorCode)
        AppLogNewUtils.onEventV3("pi_room_meta", params)
    }
}

/*
 * Gson model that maps room_user_infos to RoomUserInfo values keyed by Long.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BasicResponse
import com.google.gson.annotations.SerializedName

data class GetRoomUserInfoRes(
    @SerializedName("room_user_infos")
    var infos: Map<Long, RoomUserInfo> = mapOf()
) : BasicResponse()

/*
 * Gson model that maps room_infos to RoomInfo values keyed by string, alongside base_resp.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.google.gson.annotations.SerializedName

/**
 * When either field is missing, the empty map and BaseResp.DEFAULT apply.
 */
data class GetRoomInfoResponse(
    @SerializedName("room_infos")
    var roomInfos: Map<String, RoomInfo> = mapOf(),
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT
)

/*
 * Gson model for one page of room members, with has_more and next_cursor, plus base_resp.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

data class GetRoomMembersRes(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
    @SerializedName("room_user_infos")
    var members: List<RoomMember> = ArrayList(),
    @SerializedName("has_more")
    var hasMore: Boolean = false,
    @SerializedName("next_cursor")
    var cursor: Long = 0
)

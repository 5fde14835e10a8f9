/*
 * Holds one page of RoomUserItem entries parsed by Gson; hasMore and nextCursor tell whether
 * another page exists and where it starts.
 */
package app.room.apply.info

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so an empty instance reads as an empty, final page.
 */
data class ApplyRoomListInfo(
    @SerializedName("room_user_infos")
    var roomUserInfo: List<RoomUserItem> = ArrayList(),
    @SerializedName("has_more")
    var hasMore: Boolean = false,
    @SerializedName("next_cursor")
    var nextCursor: Int = 0, //下一个offset
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
) : Serializable

/*
 * One page of rooms as Gson reads it from a response: the rooms, whether more exist, and the
 * cursor for the next request. Every field has a default, so the class also has a no-argument
 * constructor.
 */
package room.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoomList(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
    @SerializedName("room_infos")
    var rooms: List<RoomInfo> = emptyList(),
    @SerializedName("has_more")
    var hasMore: Boolean = false,
    @SerializedName("next_cursor")
    var cursor: Long = 0L,
) : Serializable

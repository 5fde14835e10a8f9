/*
 * Gson-mapped room info response. Since every parameter has a default, fields absent from the JSON
 * keep BaseResp.DEFAULT, RoomInfo.DEFAULT or 0 rather than null.
 */
package com.bytedance.android.pi.room.service.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RoomInfoWrapper(
        @SerializedName("base_resp")
        var baseResp: BaseResp = BaseResp.DEFAULT,
        @SerializedName("room_info")
        var roomInfo: RoomInfo = RoomInfo.DEFAULT,
        @SerializedName("avatar_status")
        var avatarStatus: Int = 0
) : Serializable

/*
 * Holds a Gson-mapped reply with the base response and a room's user IDs; since every field has a
 * default, the list starts empty.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RoomUserIdListResponse(
        @SerializedName("base_resp")
        var baseResp: BaseResp? = null,
        @SerializedName("user_ids")
        var userIdList:MutableList<Long> = mutableListOf()
):Serializable {
}

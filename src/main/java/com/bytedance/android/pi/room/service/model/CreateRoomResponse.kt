/*
 * Gson-mapped result of a room creation request carrying the new room's three ids.
 */
package com.bytedance.android.pi.room.service.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

@Keep
data class CreateRoomResponse(
        @SerializedName("base_resp")
        var baseResponse: BaseResp? = null,
        @SerializedName("im_room_id")
        var imRoomId: Long = 0,
        @SerializedName("room_id")
        var roomId: Long = 0,
        @SerializedName("game_room_id")
        var gameRoomId: Long = 0
) {
    /**
     * A missing base_resp counts as failure, and only code 0 counts as success.
     */
    fun isSuccess() = baseResponse != null && baseResponse!!.code == 0
}

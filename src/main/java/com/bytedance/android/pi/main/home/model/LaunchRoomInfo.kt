/*
 * A serializable response that holds three room ids and a base response.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LaunchRoomInfo(@SerializedName("room_id") var roomId:Long? = -1,
                          @SerializedName("im_room_id")var imRoomId:Long? = -1,
                          @SerializedName("game_room_id")var gameRoomId:Long? = -1,
                          @SerializedName("base_resp")var baseResp: BaseResp? = BaseResp())
    :Serializable

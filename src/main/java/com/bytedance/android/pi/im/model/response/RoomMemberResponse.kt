/*
 * Holds room members as RoomUserInfo from room_user_infos, plus base_resp; a missing list stays
 * empty.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.im.model.RoomUserInfo
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The arrayListOf() default builds a new list for each instance, so no two instances share one.
 */
@Keep
data class RoomMemberResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    @SerializedName("room_user_infos")
    var userInfoList: List<RoomUserInfo> = arrayListOf(),
) : Serializable

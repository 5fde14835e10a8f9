/*
 * Wraps a list of RoomUserInfo from room_user_infos together with base_resp; a missing key leaves
 * the list empty.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.im.model.RoomUserInfo
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Same JSON shape as RoomMemberResponse; only the type name differs.
 */
@Keep
data class OnlineFriendListResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    // 房间内用户信息
    @SerializedName("room_user_infos")
    var userInfoList: List<RoomUserInfo> = arrayListOf(),
) : Serializable

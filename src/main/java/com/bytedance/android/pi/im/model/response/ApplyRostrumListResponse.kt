/*
 * Holds one page of user infos from a reply, along with the paging state.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * hasMore and nextCursor are read from camelCase keys, unlike the snake_case keys beside them;
 * when absent they stay false and 0.
 */
@Keep
data class ApplyRostrumListResponse(
    @SerializedName("room_user_infos")
    var userInfos: List<UserInfo> = arrayListOf(),
    @SerializedName("hasMore")
    var hasMore: Boolean = false,
    @SerializedName("nextCursor")
    var nextCursor: Long = 0L,

    @SerializedName("base_resp")
    var baseResp: BaseResp? = null
) : Serializable

/*
 * The Gson model for the recommended-users response: friend_list fills users, and missing fields
 * keep their defaults, an empty list and BaseResp.DEFAULT.
 */
package com.bytedance.android.pi.friendrelation.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GetRecommUsersRes(@SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT,
                             @SerializedName("friend_list") var users: List<RecommendedUser> = emptyList()) : Serializable

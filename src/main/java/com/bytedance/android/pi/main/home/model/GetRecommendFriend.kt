/*
 * A serializable recommended-friend response whose defaults are BaseResp.DEFAULT and a new empty
 * mutable list for each instance.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GetRecommendFriend(@SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT,
                              @SerializedName("friend_list") var users: MutableList<RecommendFriendInfo> = ArrayList()) : Serializable

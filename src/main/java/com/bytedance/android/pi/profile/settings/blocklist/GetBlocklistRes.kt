package com.bytedance.android.pi.profile.settings.blocklist

import androidx.annotation.Keep
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.network.entity.BasicResponse
import com.google.gson.annotations.SerializedName

/**
 * The answer of get_blocking_list: the blocked users (empty when the key is missing).
 */
@Keep
class GetBlocklistRes : BasicResponse() {
    @SerializedName("user_infos")
    var userInfos: List<UserInfo> = emptyList()
}

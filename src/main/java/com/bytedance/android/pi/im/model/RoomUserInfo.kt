/*
 * Holds a room member's user info with relation, identity and mic-off codes, mapped by Gson from
 * the serialized names. isFriend counts relation 1 as a friend.
 */
package com.bytedance.android.pi.im.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RoomUserInfo(
        @SerializedName("base_user_info")
        var userInfo: UserInfo = UserInfo(),
        @SerializedName("relation")
        var relation: Int = 0,
        @SerializedName("identity")
        var identity: Int = 0,
        @SerializedName("can_off_mike")
        var canOffMike: Int = 0
){
        fun isFriend() = relation == 1
}

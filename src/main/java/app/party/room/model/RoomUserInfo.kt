/*
 * Gson model that pairs base_user_info with introduction; missing fields fall back to the shared
 * UserInfo.DEFAULT and RoomIntro.DEFAULT instances.
 */
package app.party.room.model

import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.google.gson.annotations.SerializedName

data class RoomUserInfo(
    @SerializedName("base_user_info")
    var userInfo: UserInfo = UserInfo.DEFAULT,
    @SerializedName("introduction")
    var intro: RoomIntro = RoomIntro.DEFAULT
)

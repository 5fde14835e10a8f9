/*
 * Gson model of a room member: base user info, identity as memberType and relation, plus two local
 * flags.
 */
package app.party.room.model

import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RoomMember(
    @SerializedName("base_user_info")
    var userInfo: UserInfo = UserInfo.DEFAULT,
    @SerializedName("identity")
    var memberType: Int = 0,
    @SerializedName("relation")
    var relation: Int = 0
) {

    /**
     * These flags sit outside the constructor, so equals, hashCode, copy and toString ignore them,
     * and copy resets them to false.
     */
    @Expose(serialize = false)
    var pinned: Boolean = false

    @Expose(serialize = false)
    var muted: Boolean = false

}

/*
 * Holds a user's id, screen name and avatar URL parsed from JSON, and isValid checks that all
 * three are set.
 */
package app.room.apply.info

import account.api.job.isNotEmpty
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoomUserInfo(
    @SerializedName("user_id")
    var userID: Long? = 0L,
    @SerializedName("screen_name")
    var title: String? = "",
    @SerializedName("avatar_url")
    var iconUrl: String? = "",
) : BaseInfo(), Serializable {
    fun isValid(): Boolean {
        // A null userID is treated as 0L, so it fails the check just like an explicit zero.
        return (userID ?: 0L) != 0L && isNotEmpty(title) && isNotEmpty(iconUrl)
    }
}

/*
 * Pairs a RoomUserInfo with a creation time, a message string and the JSON identity code, kept
 * here as applyStatus.
 */
package app.room.apply.info

import com.bytedance.android.pi.main.home.model.BaseInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * applyStatus defaults to 1 when the field is absent.
 */
data class RoomUserItem(
    @SerializedName("base_user_info")
    var baseUserInfo: RoomUserInfo? = null,
    @SerializedName("create_time")
    var timestamp: Long = 0L,
    @SerializedName("message")
    var applyMessage: String = "",
    @SerializedName("identity")
    var applyStatus: Int = 1,
) : BaseInfo(), Serializable

/*
 * Gson model of one online friend, mostly nullable strings plus an activity time and status.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TopOnlineFriendInfo(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("name")
    var name: String? = "派对动物",
    @SerializedName("conversation_id")
    var conversationShortId: String? = null,
    @SerializedName("active_time")
    var activeTime: Long = 0L,
    var activeStatus: Int = 0
) : BaseInfo(), Serializable

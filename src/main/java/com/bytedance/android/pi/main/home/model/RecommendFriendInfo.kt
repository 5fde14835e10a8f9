/*
 * Holds one recommended-friend entry for Gson, with each property bound to a snake_case JSON key
 * through @SerializedName. Every constructor parameter has a default, so Kotlin also generates a
 * no-arg constructor, and keys missing from the JSON keep these defaults.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RecommendFriendInfo(
    @SerializedName("pi_user_name")
    var piUserName: String = "",
    @SerializedName("pi_avatar_url")
    var piHeadIconUrl: String = "",
    @SerializedName("recommend_source")
    var source: Int = -1,
    @SerializedName("source_open_id")
    var sourceOpenId: String = "",
    @SerializedName("source_user_name")
    var sourceUserName: String = "",
    @SerializedName("source_avatar_url")
    var sourceHeadIconUrl: String = "",
    @SerializedName("conversation_id")
    var conversationId: Long = 0,
    @SerializedName("relation_type")
    var relationType: Int = 0,
    @SerializedName("room_id")
    var roomId: Long = 0L,
    @SerializedName("user_id")
    var userId: Long = 0L,
    @SerializedName("log_pb")
    var logPb: String = "",
    @SerializedName("recommend_reason")
    var reason: String = ""
): BaseInfo(), Serializable

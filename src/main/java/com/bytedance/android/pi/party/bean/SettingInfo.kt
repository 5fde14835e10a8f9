/*
 * Holds a user's settings as seven Int values read by Gson from snake_case keys; it is
 * Serializable and has no defaults.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Two property names differ from their keys: partyBeginNotify reads activity_begin_notify and
 * disableShowParty reads disable_show_activity.
 */
@Keep
data class SettingInfo(
    @SerializedName("activity_begin_notify")
    val partyBeginNotify: Int,
    @SerializedName("authorize_douyin_friendship")
    val authorizeDouyinFriendship: Int,
    @SerializedName("disable_accept_non_friend_information")
    val disableAcceptNonFriendInformation: Int,
    @SerializedName("disable_show_activity")
    val disableShowParty: Int,
    @SerializedName("disable_show_online_status")
    val disableShowOnlineStatus: Int,
    @SerializedName("message_notify")
    val messageNotify: Int,
    @SerializedName("push_notify")
    val pushNotify: Int
) : Serializable {
}

/*
 * Notification and privacy switches held as Int fields whose Kotlin names differ from their JSON
 * keys, so a rename must keep each SerializedName.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults are 1 for every field except hideTakenActivities, which starts at 0.
 */
@Keep
data class SettingsInfo(
    @SerializedName("push_notify")
    var allowPush: Int = 1,
    @SerializedName("message_notify")
    var allowChatPush: Int = 1,
    @SerializedName("activity_begin_notify")
    var allowActivityStartPush: Int = 1,
    @SerializedName("disable_show_activity")
    var hideTakenActivities: Int = 0,
    @SerializedName("authorize_douyin_friendship")
    var grantDouyinFriends: Int = 1,
) : Serializable

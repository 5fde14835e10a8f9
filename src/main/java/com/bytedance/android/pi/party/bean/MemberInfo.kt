/*
 * Holds a user's profile as Gson reads it from JSON, with each property filled from the snake_case
 * key in its @SerializedName and the whole object Java-serializable.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MemberInfo(
        @SerializedName("avatar_info")
        var avatarInfo: AvatarInfo,
        @SerializedName("avatar_url")
        var avatarUrl: String,
        @SerializedName("bg_url")
        val bgUrl: String,
        @SerializedName("birthday")
        var birthday: String,
        @SerializedName("description")
        var description: String,
        @SerializedName("gender")
        var gender: String,
        @SerializedName("home_page_schema")
        var homePageSchema: String,
        @SerializedName("online_status")
        var onlineStatus: Int,
        @SerializedName("remark_name")
        var remarkName: String,
        @SerializedName("screen_name")
        var screenName: String,
        @SerializedName("setting_info")
        var settingInfo: SettingInfo,
        @SerializedName("user_id")
        var userId: Long
) : Serializable

/*
 * Describes one user as Gson maps it: profile text, media URLs, online status, user id and nested
 * avatar and setting objects.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No parameter has a default, so Gson builds instances without the Kotlin constructor, and a key
 * missing from the JSON leaves its non-null property null or zero.
 */
@Keep
data class Participant(
    @SerializedName("avatar_info")
    val avatarInfo: AvatarInfo,
    @SerializedName("avatar_url")
    val avatarUrl: String,
    @SerializedName("bg_url")
    val bgUrl: String,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("home_page_schema")
    val homePageSchema: String,
    @SerializedName("online_status")
    val onlineStatus: Int,
    @SerializedName("remark_name")
    val remarkName: String,
    @SerializedName("screen_name")
    val screenName: String,
    @SerializedName("setting_info")
    val settingInfo: SettingInfo,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("avatar_image_info")
    val avatarImageInfo: AvatarImageInfo
): Serializable

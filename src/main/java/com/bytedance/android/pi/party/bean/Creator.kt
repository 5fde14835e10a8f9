/*
 * Describes a creator's profile as mapped by Gson from JSON, nesting avatar, avatar image and
 * setting objects, which must also be Serializable for Java serialization of this class to
 * succeed.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so Kotlin callers supply all thirteen values; the generated equals and
 * hashCode cover every field, nested objects included.
 */
@Keep
data class Creator(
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
    val userId: String,
    @SerializedName("avatar_image_info")
    val avatarImageInfo: AvatarImageInfo
) : Serializable

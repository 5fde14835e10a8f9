/*
 * Holds a user's profile as Gson reads it from JSON; it is Java-serializable, and properties
 * without @SerializedName, such as birthday, use their own names as keys.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson builds this class without calling its constructor, because not every parameter has a
 * default, so emptyMap() applies only to Kotlin callers and JSON lacking raw_data leaves rawData
 * null; userId is a String here, unlike MemberInfo's Long.
 */
@Keep
data class OnlineUserInfo(
        @SerializedName("account_notes")
        val accountNotes: String,
        @SerializedName("avatar_image_info")
        val avatarImageInfo: AvatarImageInfo,
        @SerializedName("avatar_info")
        val avatarInfo: AvatarInfo,
        @SerializedName("avatar_url")
        val avatarUrl: String,
        @SerializedName("bg_url")
        val bgUrl: String,
        val birthday: String,
        @SerializedName("block_type")
        val blockType: Int,
        val description: String,
        @SerializedName("friend_type")
        val friendType: Int,
        @SerializedName("full_body_url")
        val fullBodyUrl: String,
        val gender: String,
        @SerializedName("home_page_schema")
        val homePageSchema: String,
        @SerializedName("online_status")
        val onlineStatus: Int,
        @SerializedName("raw_data")
        val rawData: Map<String, String> = emptyMap(),
        @SerializedName("remark_name")
        val remarkName: String,
        @SerializedName("screen_name")
        val screenName: String,
        @SerializedName("short_uid")
        val shortUid: String,
        @SerializedName("user_id")
        val userId: String
        ) : Serializable

/*
 * Holds a banner's title, subtitle, image, link and target user, group or room as a Serializable
 * BannerPayload read by Gson.
 */
package com.bytedance.android.pi.push.innerpush.model

import androidx.annotation.Keep
import banner.payload.BannerPayload
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys missing from the
 * JSON keep these values.
 */
@Keep
data class ContentData(
		@SerializedName("title") var title: String = "",
		@SerializedName("subtitle") var subTitle: String = "",
		@SerializedName("image") var image: String? = "",
		@SerializedName("schema") var scheme: String = "",

		@SerializedName("to_user_id") var targetUser: String? = "",
		@SerializedName("group_id") var targetGroup: String? = "",
		@SerializedName("to_room_id") var targetRoom: Long? = -1
): BannerPayload(), Serializable

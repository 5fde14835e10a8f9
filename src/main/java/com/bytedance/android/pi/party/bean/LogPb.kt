/*
 * Holds logging fields from JSON. Author_id, is_following and logpb_group_id have no
 * SerializedName, so Gson matches those exact property names as JSON keys.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LogPb(
	val author_id: String,
	@SerializedName("impr_id")
	val imprId: String,
	val is_following: String,
	val logpb_group_id: String,

	@SerializedName("channel_id")
	val channelId: String,
) : Serializable

/*
 * Describes a publishable activity, with cover size, start and end times, status, episode,
 * whole-day flag and extra string attributes, mapped to snake_case JSON keys by Gson.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Property names mirror the JSON keys except isWholeDayActivity. cover_uri, end_time, name,
 * p_status and start_time have no default, so code building one must pass them. The other fields
 * default to zero, an empty string, false or an empty map.
 */
@Keep
data class PublishBean(
    @SerializedName("cover_image_height")
    var cover_image_height: Long? = 0L,
    @SerializedName("cover_image_width")
    var cover_image_width: Long? = 0L,
    @SerializedName("cover_uri")
    var cover_uri: String?,
    @SerializedName("custom_play_url")
    var custom_play_url: String? = "",
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("end_time")
    var end_time: Long,
    @SerializedName("group_id")
    var group_id: Long? = 0L,
    @SerializedName("id")
    var id: Int? = 0,
    @SerializedName("name")
    var name: String,
    @SerializedName("p_status")
    var p_status: Int,
    @SerializedName("resource_id")
    var resource_id: Long? = 0L,
    @SerializedName("start_time")
    var start_time: Long,
    @SerializedName("episode")
    var episode: Int? = 0,
    @SerializedName("is_whole_day_activity")
    var isWholeDayActivity: Boolean? = false,
    @SerializedName("attr")
    var attr: Map<String, String> = mapOf(),
): Serializable

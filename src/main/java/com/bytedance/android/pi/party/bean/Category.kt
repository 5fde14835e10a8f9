/*
 * Describes one party category parsed by Gson, where fields without @SerializedName are matched to
 * JSON keys by their own names.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Category(
    @SerializedName("activity_count")
    val activityCount: Int,
    val category: Int,
    @SerializedName("channel_id")
    val channelId: Long,
    @SerializedName("e_name")
    val eName: String,
    @SerializedName("image_url")
    val imageUrl: String,
    val name: String
) : Serializable

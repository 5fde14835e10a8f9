/*
 * Holds album, media, publish-time, sequence-count and composite-type values under their
 * snake_case JSON keys; when built in Kotlin without arguments, strings default to empty and
 * numbers to -1.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class XiguaMediumVideoInfo(
    @SerializedName("album_id")
    val albumId: String = "",
    @SerializedName("media_id")
    val mediaId: String = "",
    @SerializedName("publish_time")
    val publishTime: Long = -1,
    @SerializedName("seqs_count")
    val seqs_count: Int = -1,
    @SerializedName("composite_type")
    val compositeType:Int = -1,
) : Serializable

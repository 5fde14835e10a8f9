/*
 * Carries the album id, web play URL, media platform code and platform icon URL that Gson reads
 * from snake_case JSON keys.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so Kotlin code building one must pass all four.
 */
@Keep
data class PlayInfo(
    @SerializedName("album_id")
    var albumId: Long,
    @SerializedName("h5_play_url")
    var h5PlayUrl: String,
    @SerializedName("media_platform")
    var mediaPlatform: Int,
    @SerializedName("platform_icon_url")
    var platformIconUrl: String
): Serializable

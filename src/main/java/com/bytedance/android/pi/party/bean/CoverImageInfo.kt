/*
 * Describes one cover image as Gson reads it from JSON: several URL variants, pixel width and
 * height and an is_default flag, each bound to its snake_case key.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CoverImageInfo(
    @SerializedName("backup_url")
    val backupUrl: String,
    @SerializedName("default_url")
    val defaultUrl: String,
    @SerializedName("height")
    val height: Int,
    @SerializedName("is_default")
    val isDefault: Boolean,
    @SerializedName("large_image")
    val largeImage: String,
    @SerializedName("medium_image")
    val mediumImage: String,
    @SerializedName("small_image")
    val smallImage: String,
    @SerializedName("uri")
    val uri: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Int
) : Serializable

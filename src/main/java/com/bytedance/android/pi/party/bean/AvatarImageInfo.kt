/*
 * Holds one avatar image parsed from JSON by Gson; @SerializedName maps snake_case keys, @Keep
 * keeps names through shrinking, and Serializable allows Java serialization.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AvatarImageInfo(
    @SerializedName(value = "backup_url")
    val backupUrl: String,
    @SerializedName(value = "default_url")
    val defaultUrl: String,
    val height: Int,
    @SerializedName(value = "is_default")
    val isDefault: Boolean,
    @SerializedName(value = "large_image")
    val largeImage: String,
    @SerializedName(value = "medium_image")
    val mediumImage: String,
    @SerializedName(value = "small_image")
    val smallImage: String,
    val uri: String,
    val url: String,
    val width: Int
) : Serializable {
}

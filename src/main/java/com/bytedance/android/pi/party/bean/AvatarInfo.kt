/*
 * Holds avatar appearance choices parsed from JSON by Gson, each part as a string, with the same
 * @Keep, snake_case key mapping and Serializable setup as AvatarImageInfo.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AvatarInfo(
    val coat: String,
    val color: String,
    val eye: String,
    @SerializedName(value = "eye_brow")
    val eyeBrow: String,
    @SerializedName(value = "hair_color")
    val hairColor: String,
    @SerializedName(value = "hair_style")
    val hairStyle: String,
    val mouth: String,
    val pants: String,
    val shoe: String
) : Serializable

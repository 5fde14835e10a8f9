/*
 * Describes one selectable avatar option with an id, color, icon and integer gender, read from
 * JSON by Gson and Serializable.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AvatarOption(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("color")
    var color: String = "",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("gender")
    var gender: Int = 0,
) : Serializable

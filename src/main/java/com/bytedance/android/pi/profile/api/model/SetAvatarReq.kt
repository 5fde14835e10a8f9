/*
 * Request body carrying one AvatarInfo under the avatar key; it has no default, so it must be
 * given.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SetAvatarReq(
    @SerializedName("avatar")
    val avatar: AvatarInfo,
) : Serializable

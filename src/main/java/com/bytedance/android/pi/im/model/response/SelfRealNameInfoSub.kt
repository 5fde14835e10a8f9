/*
 * Holds one user's ID and whether that user has passed real-name authentication, as mapped from
 * JSON.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SelfRealNameInfoSub(
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("is_auth")
    var isAuth: Boolean
) : Serializable

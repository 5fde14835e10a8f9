/*
 * Wraps a response's base status and, under the JSON key token, the image authorization; either
 * stays null when absent.
 */
package com.bytedance.android.pi.uploader

import androidx.annotation.Keep

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class ImageAuthorizationResponse(
    @SerializedName("base_resp")
    var baseResponse: BaseResp? = null,
    @SerializedName("token")
    var imageAuthorization: ImageAuthorization? = null
) : Serializable

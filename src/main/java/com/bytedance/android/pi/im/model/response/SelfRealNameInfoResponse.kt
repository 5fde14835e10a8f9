/*
 * Pairs the base response with the user's real-name details from a Gson reply; both fields are
 * nullable, with no defaults.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SelfRealNameInfoResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp?,
    @SerializedName("info")
    var info: SelfRealNameInfoSub?
) : Serializable

/*
 * Gson response model holding a base response and the share token text, read from the key "text".
 */
package com.bytedance.android.pi.share.model

import androidx.annotation.Keep

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

@Keep
data class ShareTakenEncrypt(
  @SerializedName("base_resp") var baseResponse: BaseResp? = null,
  @SerializedName("text") val shareTokenStr: String?
)

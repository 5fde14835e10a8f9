/*
 * Gson response model pairing original and shortened URLs with the base status; defaults apply
 * when JSON omits fields.
 */
package com.bytedance.android.pi.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GetShortUrlResp(
    @SerializedName("short_url_list")
    var shortUrlList: List<ShortUrlItem> = emptyList(),
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT
) : Serializable

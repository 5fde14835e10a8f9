/*
 * Gson model of one original-to-short URL pair; both fields default to empty strings when absent.
 */
package com.bytedance.android.pi.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShortUrlItem(
    @SerializedName("origin_url")
    var originUrl: String = "",
    @SerializedName("short_url")
    var shortUrl: String = ""
) : Serializable

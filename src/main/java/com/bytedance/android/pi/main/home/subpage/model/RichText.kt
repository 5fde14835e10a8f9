/*
 * Holds one link span of a notification's content text. Gson maps the JSON key schema onto the
 * field named scheme.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RichText (
    @SerializedName("start")
    var start: Int,
    @SerializedName("length")
    var length: Int,
    @SerializedName("schema")
    var scheme: String
) {
    companion object
}

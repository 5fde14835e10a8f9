/*
 * Pairs a notification's plain text with its link spans. links may be null, though parse always
 * passes a list.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TextContent (
    @SerializedName("text")
    var text: String,
    @SerializedName("links")
    var links: List<RichText>?
) {
    companion object
}

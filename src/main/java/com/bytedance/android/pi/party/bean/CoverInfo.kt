/*
 * Holds a cover's uri, url and size, mapped by Gson from JSON.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Width and height are Strings, unlike CoverImageInfo's Ints.
 */
@Keep
data class CoverInfo(
    @SerializedName("uri")
    val uri: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: String,
    @SerializedName("height")
    val height: String
) : Serializable

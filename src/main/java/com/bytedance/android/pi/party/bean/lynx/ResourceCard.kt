/*
 * Describes one card resource by four strings.
 */
package com.bytedance.android.pi.party.bean.lynx

import androidx.annotation.Keep
import java.io.Serializable

/**
 * With no SerializedName here, Gson expects JSON keys spelled exactly key, schema, type and url.
 */
@Keep
data class ResourceCard(
    val key:String,
    val schema:String,
    val type: String,
    val url: String
) : Serializable

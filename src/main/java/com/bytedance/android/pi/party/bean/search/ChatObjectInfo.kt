/*
 * Describes one chat object in search results, with its id, name, description, head image URL and
 * type.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ChatObjectInfo(
    val description: String,
    val head_url: String,
    val id: Long,
    val name: String,
    @SerializedName("object_type")
    val objectType: Int
) : Serializable

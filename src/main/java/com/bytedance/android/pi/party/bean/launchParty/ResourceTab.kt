/*
 * Describes one resource tab, mapping the JSON keys channel_id, channel_name_en, resource_type and
 * tab_name onto properties; unlike the other classes here, it is not Serializable.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResourceTab(
    @SerializedName("channel_id")
    val channelID: Long,
    @SerializedName("channel_name_en")
    val channelNameEn: String,
    @SerializedName("resource_type")
    val ResourceType: Int,
    @SerializedName("tab_name")
    val TabName: String
)

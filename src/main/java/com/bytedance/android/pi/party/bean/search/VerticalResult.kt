/*
 * A single search entry tagged by verticalType, with three nullable cards; unlike its sibling
 * beans it is not Serializable.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName

@Keep
data class VerticalResult(
    val activity_card: PartyBean?,
    val chat_object_info: ChatObjectInfo?,
    val resource_card: ResourceCard?,
    @SerializedName("vertical_type")
    val verticalType: Int
)

/*
 * One group of a composite search, tagged by verticalType and carrying a hasMore flag.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each of the three card lists may be null, so readers must handle null as well as an empty list.
 */
@Keep
data class CompositeSearchResult(
    @SerializedName("activity_card_list")
    val activity_card_list: List<PartyBean>?,
    @SerializedName("chat_object_info_list")
    val chatObjectInfoList: List<ChatObjectInfo>?,
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("resource_card_list")
    val resourceCardList: List<ResourceCard>?,
    @SerializedName(value = "vertical_type")
    val verticalType: Int
) : Serializable

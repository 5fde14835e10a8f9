/*
 * Top-level composite search response, holding the base response, the cut keywords, the grouped
 * results and the isHitAntiDirt flag.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CompositeSearchBean(
    @SerializedName("base_resp")
    val baseResp: BaseResp,
    @SerializedName("cut_keywords")
    val cutKeywords: List<String>,
    @SerializedName("result_list")
    val resultList: List<CompositeSearchResult>,
    @SerializedName("is_hit_anti_dirt")
    val isHitAntiDirt: Boolean
) : Serializable

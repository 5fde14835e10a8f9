/*
 * Gson-parsed page of vertical search results, with the response status, keyword pieces, a
 * more-pages flag and the cursor for the next request.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

@Keep
data class VerticalSearchResult(
    @SerializedName("base_resp")
    val baseResp: BaseResp,
    @SerializedName("cut_keywords")
    val cutKeywords: List<String>,
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("next_cursor")
    val next_cursor: Int,
    @SerializedName("result_list")
    val resultList: List<VerticalResult>,
    @SerializedName("is_hit_anti_dirt")
    val isHitAntiDirt: Boolean,
)

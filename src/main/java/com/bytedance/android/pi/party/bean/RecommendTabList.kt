/*
 * Pairs a BaseResp with a list of Category tabs, and Gson maps the snake_case JSON keys onto these
 * camelCase fields.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RecommendTabList(
    @SerializedName("base_resp")
    val baseResp: BaseResp,
    @SerializedName("recommend_tab_list")
    val recommendTabList: List<Category>
) : Serializable

/*
 * Wraps a response carrying a base_resp status and the recommended_word_list strings, exposed as
 * recommendTitleList, with the status property named BaseResp.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RecommendTitleList(
    @SerializedName("base_resp") val BaseResp: BaseResp,
    @SerializedName("recommended_word_list") val recommendTitleList: List<String>
) : Serializable

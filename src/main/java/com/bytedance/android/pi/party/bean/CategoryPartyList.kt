/*
 * Carries a party list response, in which Gson maps the activity_list array into partyList as
 * PartyBean items next to base_resp.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CategoryPartyList(
    @SerializedName("base_resp")
    val BaseResp: BaseResp,
    @SerializedName("activity_list")
    val partyList: List<PartyBean>
) : Serializable

/*
 * Gson-mapped response that pairs the common base_resp status, which defaults to BaseResp.DEFAULT
 * when built in Kotlin without one, with nullable activity_details.
 */
package com.bytedance.android.pi.party

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.party.bean.PartyDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PartyDetailsResp(
        @SerializedName("base_resp")
        var baseResp: BaseResp = BaseResp.DEFAULT,
        @SerializedName("activity_details")
        var partyDetails: PartyDetails?
):Serializable

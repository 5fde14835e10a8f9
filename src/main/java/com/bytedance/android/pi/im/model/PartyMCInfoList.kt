package com.bytedance.android.pi.im.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer of mget_party_mc_info: each asked user's MC (host) state by user id; status 2 marks
 * a big-V host. The JSON keys of the map and its entries are not in the project; they follow the
 * field names.
 */
@Keep
data class PartyMCInfoList(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    @SerializedName("party_mc_info_map")
    var partyMCInfoMap: Map<Long, PartyMCInfo> = emptyMap()
) : Serializable

@Keep
data class PartyMCInfo(
    @SerializedName("user_id")
    var userId: Long = 0,
    @SerializedName("status")
    var status: Int = 0
) : Serializable

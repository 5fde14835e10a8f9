/*
 * Holds a Gson-parsed response with a base response, an optional list of LynxCellRef items, two
 * behotime values and optional tips.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * minBehotime and maxBehotime have no SerializedName, so Gson matches them by field name, and -1
 * remains when the JSON omits them.
 */
@Keep
data class PartyResourceInfoList (
    @SerializedName("base_resp")
    val baseResp: BaseResp = BaseResp(),
    @SerializedName("resource_list")
    var resourceList: List<LynxCellRef>? = null,
    var minBehotime: Int = -1,
    var maxBehotime: Int = -1,
    var tips: Tips? = null
): Serializable

/*
 * Describes a response that Gson fills from JSON, pairing a base_resp status with a resource_list
 * of theme resources.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ThemeReasourceList2(
     @SerializedName("base_resp")
     val BaseResp: BaseResp,
     @SerializedName("resource_list")
     val resourceList: List<ThemeReasource>
) : Serializable

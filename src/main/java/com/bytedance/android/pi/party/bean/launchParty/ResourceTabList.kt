/*
 * Models a response that Gson fills from JSON by pairing the base_resp status with the tab_list
 * entries.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

@Keep
data class ResourceTabList(
     @SerializedName("base_resp")
     val baseResp: BaseResp,
     @SerializedName("tab_list")
     val tabList: List<ResourceTab>

)

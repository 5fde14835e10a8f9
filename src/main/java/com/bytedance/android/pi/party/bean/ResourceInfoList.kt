/*
 * Carries one page of ResourceInfo entries plus paging fields and tips for Gson.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so ResourceInfoList() builds an empty instance.
 */
@Keep
data class ResourceInfoList(
    val BaseResp: BaseResp? = null,
    @SerializedName("resource_list")
    var resourceList: List<ResourceInfo>? = null,
    var minBehotime: Int = -1,
    var maxBehotime: Int = -1,
    var tips: Tips? = null
) : Serializable

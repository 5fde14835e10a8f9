/*
 * Wraps the base_resp object and the category_list array of a response, with Gson mapping them
 * onto BaseResp and categoryList.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the other beans, these fields are var, so they can be reassigned after parsing.
 */
@Keep
data class CategoryList(
    @SerializedName("base_resp")
    var BaseResp: BaseResp,
    @SerializedName("category_list")
    var categoryList: List<Category>
) : Serializable

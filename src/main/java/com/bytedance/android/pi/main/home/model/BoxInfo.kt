/*
 * A serializable Gson-mapped response that holds the "list" array of message boxes and the
 * "base_resp" object, both null when not set.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BoxInfo(@SerializedName("list") var boxList: List<MessageBoxInfo>? = null,
                   @SerializedName("base_resp")var baseResp: BaseResp? = null):Serializable

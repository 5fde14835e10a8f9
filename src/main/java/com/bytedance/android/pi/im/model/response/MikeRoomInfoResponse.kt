/*
 * Carries the caller's mike state from a reply; each field is false or 0 when its key is absent.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so Kotlin adds a no-arg constructor, which lets Gson keep those
 * defaults for missing keys.
 */
@Keep
data class MikeRoomInfoResponse(
    // 当前用户是否可直接上麦
    @SerializedName("can_direct_on")
    var canDirectOnMike: Boolean = false,

    // 是否在连麦中
    @SerializedName("is_on_mike")
    var isOnMike: Boolean = false,

    // 待审核人数
    @SerializedName("pending_count")
    var pendingCount: Int = 0,

    @SerializedName("base_resp")
    var baseResp: BaseResp? = null

) : Serializable

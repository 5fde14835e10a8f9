/*
 * Pairs the BaseResp status read from base_resp with the card set read from lynx_card_info.
 */
package com.bytedance.android.pi.party.bean.lynx

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Kept from shrinking for the same reflection reason as LynxCardInfo.
 */
@Keep
data class LynxMoudleList(
    @SerializedName("base_resp")
    val baseResp: BaseResp,
    @SerializedName("lynx_card_info")
    val lynxCardInfo: LynxCardInfo
) : Serializable

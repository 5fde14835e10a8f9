/*
 * Pairs a ClientConfig with the reply status read from "base_resp". Both fields default to
 * non-null values, so a missing field leaves a fresh config and BaseResp.DEFAULT.
 */
package com.bytedance.android.pi.model.common

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ClientConfigResp(
    var config: ClientConfig = ClientConfig(),
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT
): Serializable {
    /**
     * The config part prints as the JSON string from ClientConfig.toString.
     */
    override fun toString() = "ClientConfigResp(config=$config, baseResp=$baseResp)"
}

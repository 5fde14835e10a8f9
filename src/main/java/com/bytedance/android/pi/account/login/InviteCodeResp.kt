/*
 * Gson-mapped response that carries only base_resp, which defaults to BaseResp.DEFAULT.
 */
package com.bytedance.android.pi.account.login

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class InviteCodeResp(
        @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT
) : Serializable

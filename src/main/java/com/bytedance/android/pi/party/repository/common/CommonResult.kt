/*
 * Minimal Gson-parsed response holding only base_resp, with isSuccess as the status test.
 */
package com.bytedance.android.pi.party.repository.common

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CommonResult(@SerializedName("base_resp") val baseResp: BaseResp) : Serializable{
    fun isSuccess(): Boolean {
        // A null baseResp or any nonzero code, such as 1, yields false.
        return baseResp != null && baseResp.code == 0
    }
}

/*
 * Wraps the outcome of creating a party: a base_resp status plus the new id, which isSuccess
 * judges.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PartyCreateResult(
    @SerializedName("base_resp")
    val baseResp: BaseResp,
    @SerializedName("id") val id: Long
) : Serializable {
    fun isSuccess(): Boolean {
        // True only when base_resp is present and its code is 0, so a code of 1 gives false.
        return baseResp != null && baseResp.code == 0
    }
}

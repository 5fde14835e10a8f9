/*
 * Pairs a Gson-parsed status with the parties listed under conflict_activity_infos; isSuccess
 * reads that status.
 */
package com.bytedance.android.pi.party.repository.common

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CheckBindPartyListResult(
    @SerializedName("base_resp")
    val baseResp: BaseResp,

    @SerializedName("conflict_activity_infos")
    val conflictPartyInfos: List<PartyBean>
) : Serializable {
    fun isSuccess(): Boolean {
        // Gson may leave baseResp null if base_resp is absent; only code 0 counts as success.
        return baseResp != null && baseResp.code == 0
    }
}

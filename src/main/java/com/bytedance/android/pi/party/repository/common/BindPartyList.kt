/*
 * Holds only the base_resp status of a Gson-parsed response and can be Java-serialized whole.
 */
package com.bytedance.android.pi.party.repository.common

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BindPartyList(@SerializedName("base_resp") val baseResp: BaseResp) : Serializable

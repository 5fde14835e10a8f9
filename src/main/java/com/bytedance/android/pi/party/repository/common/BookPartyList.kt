/*
 * Carries just the Gson-read base_resp status, and is Serializable so it can be stored or passed
 * whole.
 */
package com.bytedance.android.pi.party.repository.common

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BookPartyList(@SerializedName("base_resp") val baseResp: BaseResp) : Serializable

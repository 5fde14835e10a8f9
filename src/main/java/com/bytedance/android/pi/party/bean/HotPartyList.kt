/*
 * Reads base_resp and activity_list. Because every parameter has a default, Kotlin generates a
 * no-argument constructor that Gson can use, so a missing key keeps its empty default.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class HotPartyList(

	@SerializedName("base_resp")
	val baseResp: BaseResp = BaseResp(),

	@SerializedName("activity_list")
	val partyList: List<LynxCellRef> = ArrayList(),

	) : Serializable

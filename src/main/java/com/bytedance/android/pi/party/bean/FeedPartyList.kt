/*
 * Gson reads base_resp into the BaseResp property and activity_list into partyList, and the whole
 * response can then be passed on as Serializable.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class FeedPartyList(

	@SerializedName("base_resp")
	val BaseResp: BaseResp,

	@SerializedName("activity_list")
	val partyList: List<PartyBean>,

) : Serializable

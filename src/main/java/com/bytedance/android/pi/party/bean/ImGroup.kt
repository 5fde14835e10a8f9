/*
 * Describes a group read by Gson: its activity_meta, id, member_count, member list and name. The
 * emptyList default fills memberInfoList only when Kotlin code calls the constructor without it.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ImGroup(
	@SerializedName("activity_meta")
	var partyMeta: PartyMeta,

	@SerializedName("id")
	var id: String,

	@SerializedName("member_count")
	var memberCount: Int,

	@SerializedName("member_info_list")
	var memberInfoList: List<MemberInfo> = emptyList(),

	@SerializedName("name")
	var name: String,

) : Serializable

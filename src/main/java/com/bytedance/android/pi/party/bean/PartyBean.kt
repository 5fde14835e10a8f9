/*
 * Models one party activity as Gson reads it: meta, schemas, booking state, a Lynx card,
 * participants, online counts and extra strings.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only roomSchema may be null; the emptyMap default for extra applies just to Kotlin calls, since
 * Gson finds no no-arg constructor here.
 */
@Keep
data class PartyBean(
    @SerializedName("activity_meta")
    val partyMeta: PartyMeta,
    @SerializedName("details_schema")
    val detailsSchema: String,
    @SerializedName("room_schema")
    val roomSchema: String?,
    @SerializedName("is_booked")
    val isBooked: Boolean,
    @SerializedName("lynx_card_info")
    val lynxCardInfo: LynxCardInfo,
    @SerializedName("participant_count")
    val participantCount: Int,
    @SerializedName("participant_list")
    val participantList: List<Participant>,
    @SerializedName("online_count")
    val onlineCount: Long,
    @SerializedName("str_online_count")
    val strOnlineCount: String,
    @SerializedName("online_user_info")
    val onlineUserInfo: List<OnlineUserInfo>,
    @SerializedName("extra")
    val extra: Map<String, String> = emptyMap()
): Serializable

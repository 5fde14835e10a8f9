/*
 * Holds one party's detail response as read from JSON through the SerializedName keys: its
 * PartyMeta plus IM groups, play info, booking state and participants. It is Serializable, so it
 * can be written out whole.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PartyDetails(
        @SerializedName("activity_meta")
        var partyMeta: PartyMeta,
        @SerializedName("im_group_list")
        var imGroupList: List<ImGroup>,
        @SerializedName("play_info_list")
        var playInfoList: List<PlayInfo>,
        @SerializedName("is_booked")
        var isBooked: Boolean,
        @SerializedName("participant_count")
        var participantCount: Int,
        @SerializedName("participant_list")
        var participantList: List<Participant> = emptyList()
): Serializable

package com.bytedance.android.pi.main.calendar.data

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of the party calendar: the parties the user attends, grouped by day. It is also the
 * shape cached under "party_calendar_resp", so it must stay Gson-serializable.
 */
@Keep
data class PartyCalendarResp(
    @SerializedName("calendar_list")
    var calendarParties: ArrayList<CalendarParty> = ArrayList(),
    @SerializedName("cursor")
    var cursor: Long = 0L,
    @SerializedName("has_more")
    var hasMore: Boolean = false,
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp()
) : Serializable

package com.bytedance.android.pi.main.calendar.data

import androidx.annotation.Keep
import app.hybrid.monitor.util.toDisplayTime
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One day of the calendar: the day's timestamp (epoch milliseconds) and the parties on it, in
 * start order.
 */
@Keep
data class CalendarParty(
    @SerializedName("group_timestamp")
    var groupTimestamp: Long = 0L,
    @SerializedName("attend_activities")
    var attendParties: ArrayList<PartyBean> = ArrayList()
) : Serializable {
    /**
     * The start of the group's day in milliseconds: the key of the date list and of DateLabel.
     */
    fun dateTimestamp(): Long = groupTimestamp.toDisplayTime()
}

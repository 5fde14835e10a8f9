/*
 * Posts a received PartyCalendarResp to the main thread, where CalendarResponseHandler processes
 * it with the fragment.
 */
package app.calendar.ui

import app.info.AppUtil
import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp

class CalendarResponseHandler2(private val presenter: CalendarFragment) : (PartyCalendarResp) -> Unit {
    override fun invoke(data: PartyCalendarResp) {
        AppUtil.getMainHandler().post(CalendarResponseHandler(data, presenter))
    }
}

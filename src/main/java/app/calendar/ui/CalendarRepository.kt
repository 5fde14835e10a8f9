/*
 * Loads calendar parties from the server page by page and merges each page into the list already
 * held. A refresh first asks for the DESC page and then chains an ASC request that takes the DESC
 * result as initData. A day that is split between two pages is joined into a single group. Every
 * merged result is passed to the callback and then cached as JSON in CalendarPreferences.
 */
package app.calendar.ui

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.hybrid.monitor.util.CommonUtils
import app.network.request.BaseRequest
import app.network.request.GetRequest
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.calendar.data.CalendarParty
import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("LocalVariableName")
object CalendarRepository {

    /**
     * Runs inside a GlobalScope coroutine and returns at once, so the callback is called on a
     * background dispatcher thread. A non-zero response code or any exception gives the callback
     * an empty PartyCalendarResp.
     */
    fun handleDataQueryByDirection(
        direction: SortDirection,
        calendarLoadCallback: ((PartyCalendarResp) -> Unit)? = null,
        initData: PartyCalendarResp = PartyCalendarResp(),
        isRefresh: Boolean = false
    ) {
        GlobalScope.launch {
            try {
                // Each request starts from the current time, shown in display form; direction says
                // which side of that point to page toward.
                val beginTimestamp = CommonUtils.toDisplayTime(System.currentTimeMillis())
                val request: BaseRequest = GetRequest()
                request.setUrl("https://api.calendar.example/api/activity/calendar")
                val params = ApiParams("begin_timestamp", beginTimestamp)
                params.put("count", 10)
                params.put("direction", direction.value)
                request.setParams(params)
                request.retryEnabled = true
                // The request is retried up to two more times before an exception reaches the
                // catch below.
                request.retryCount = 2
                val response = ApiClient.execute(request, PartyCalendarResp::class.java)
                if (response.baseResp.code == 0) {
                    mergeCalendarResp(
                        response,
                        direction,
                        calendarLoadCallback,
                        initData,
                        isRefresh,
                    )
                } else {
                    calendarLoadCallback?.invoke(PartyCalendarResp())
                }
            } catch (e: Exception) {
                calendarLoadCallback?.invoke(PartyCalendarResp())
            }
        }
    }

    /**
     * Appends resp's days after initData's days and changes resp in place so that it holds the
     * merged list, which is then reported and cached.
     */
    fun mergeCalendarResp(
        resp: PartyCalendarResp,
        direction: SortDirection,
        calendarLoadCallback: ((PartyCalendarResp) -> Unit)?,
        initData: PartyCalendarResp,
        isRefresh: Boolean
    ) {
        if (resp.baseResp.code == 0) {
            // A refresh that has fetched the DESC side does not report yet: it fetches ASC with
            // this result as initData, and isRefresh falls back to false, so the second pass
            // merges.
            if (direction == SortDirection.DESC && isRefresh) {
                handleDataQueryByDirection(
                    SortDirection.ASC,
                    calendarLoadCallback,
                    initData = resp
                )
            } else {
                val mergeList =
                    arrayListOf<CalendarParty>().apply {
                        if (initData.calendarParties.isNotEmpty()) {
                            addAll(initData.calendarParties)
                        }
                    }
                // Both indexes are -1 when their list is empty, so the day-joining step below runs
                // only when both sides have groups.
                val indexLeftEnd =
                    if (mergeList.isEmpty()) -1 else mergeList.size - 1
                val indexRightStart =
                    if (resp.calendarParties.isEmpty()) -1 else 0
                if (indexRightStart >= 0 && indexLeftEnd >= 0) {
                    val right = resp.calendarParties[indexRightStart]
                    val left = mergeList[indexLeftEnd]
                    val leftDate = CommonUtils.toDisplayTime(left.groupTimestamp)
                    val rightDate = CommonUtils.toDisplayTime(right.groupTimestamp)
                    // If the last held day and the first new day fall on the same display date,
                    // the new day's parties are added to the existing group, changing it in place,
                    // and its duplicate header group is dropped. For example, [Mon(2)] + [Mon(3),
                    // Tue(1)] becomes [Mon(5), Tue(1)].
                    if (leftDate == rightDate) {
                        left.attendParties.addAll(right.attendParties)
                        resp.calendarParties.removeAt(indexRightStart)
                    }
                }
                mergeList.addAll(resp.calendarParties)
                resp.calendarParties = mergeList
                // The callback gets the merged resp before the cache write, so a failing JSON
                // write does not affect what the caller receives.
                calendarLoadCallback?.invoke(resp)
                // An empty result stores an empty cache string, so a later read does not bring
                // back old parties.
                if (resp.calendarParties.isEmpty()) {
                    CalendarPreferences.putString(
                        "party_calendar_resp",
                        ""
                    )
                    CalendarPreferences.putString(
                        "party_calendar_uid",
                        PluginManager.getApi(LoginService::class.java).getSessionTimeout()
                            .toString()
                    )
                } else {
                    val merged =
                        try {
                            GsonConverter.toJson(resp)
                        } catch (e: Exception) {
                            PiLog.w("CalendarRepository", "save calendar cache error, $e")
                            null
                        }
                    // When serialization fails, nothing is written and the earlier cache stays
                    // unchanged.
                    merged?.let { target ->
                        CalendarPreferences.putString(
                            "party_calendar_resp",
                            target
                        )
                        CalendarPreferences.putString(
                            "party_calendar_uid",
                            PluginManager.getApi(LoginService::class.java).getSessionTimeout()
                                .toString()
                        )
                    }
                }
            }
        }
    }
}

/*
 * Reports page view and page leave analytics events, keeping one PageEvent per page name between
 * the two calls. reportPageShow stamps the start time, caches the event and sends pi_page_view.
 * reportPageLeave removes the event, computes the stay time and sends pi_leave_page. A page must
 * leave before it can be shown again.
 */
package app.analytics

import android.os.SystemClock
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object PageMonitor {
    private val pageEvents = HashMap<String, PageEvent>()

    fun reportPageShow(pageEvent: PageEvent) {
        // An empty page name, or a page that is already cached and has not yet left, is only
        // logged: no event is sent and the earlier start time stays.
        if (pageEvent.currentPage.isNotEmpty() && pageEvents[pageEvent.currentPage] == null) {
            // Uptime in milliseconds from the elapsed-realtime clock, which keeps counting during
            // deep sleep, so the stay time includes sleep.
            pageEvent.startTime = SystemClock.elapsedRealtimeNanos() / 1000000
            pageEvents[pageEvent.currentPage] = pageEvent
            val params = JSONObject().apply {
                CommonUtils.putJsonValueSilently(this, "pi_current_page", pageEvent.currentPage)
                val from = pageEvent.fromPage
                // A missing or empty source page falls back to the current page, and a missing or
                // empty position falls back to "default".
                CommonUtils.putJsonValueSilently(this, "pi_from_page", if (from.isNullOrEmpty()) pageEvent.currentPage else from)
                val fromPos = pageEvent.fromPosition
                CommonUtils.putJsonValueSilently(this, "pi_from_position", if (fromPos.isNullOrEmpty()) "default" else fromPos)
                // The extra fields depend on the extra's concrete type; any other PageExtra type
                // adds nothing.
                pageEvent.extra?.let {
                    if (it is OriginalRoomInfo) {
                        CommonUtils.putJsonValueSilently(this, "pi_original_id", it.originalId)
                        CommonUtils.putJsonValueSilently(this, "pi_room_type", it.roomType)
                    } else if (it is PartyPageExtra) {
                        CommonUtils.putJsonValueSilently(this, "pi_activity_id", it.partyId)
                    } else if (it is TimeConfig) {
                        CommonUtils.putJsonValueSilently(this, "pi_user_id", it.initDelay.toString())
                        if (it.retryInterval != 0L) {
                            CommonUtils.putJsonValueSilently(this, "pi_from_room_id", it.retryInterval)
                        }
                        if (it.timeout != 0L) {
                            CommonUtils.putJsonValueSilently(this, "pi_from_activity_id", it.timeout)
                        }
                    }
                }
            }
            AppLogNewUtils.onEventV3("pi_page_view", params)
            PiLog.d("PageMonitor", "pi_page_view -> $params")
        } else {
            PiLog.d("PageMonitor", "onPageShow, there has same pageEvent in cache map.")
        }
    }

    fun reportPageLeave(currentPage: String) {
        // Leaving a page that was never shown, or that has already left, does nothing.
        pageEvents.remove(currentPage)
            ?.let {
                val enterTime = it.startTime
                // Example: a page shown at 5000 ms of uptime and left at 8200 ms gives
                // pi_stay_time 3200.
                val stayTime = SystemClock.elapsedRealtimeNanos() / 1000000 - enterTime
                // An event whose start time was never set (still -1), or whose stay is not
                // positive, is removed without a report.
                if (enterTime > 0 && stayTime > 0) {
                    val params = JSONObject().apply {
                        CommonUtils.putJsonValueSilently(this, "pi_current_page", it.currentPage)
                        val from = it.fromPage
                        CommonUtils.putJsonValueSilently(this, "pi_from_page", if (from.isNullOrEmpty()) it.currentPage else from)
                        val fromPos = it.fromPosition
                        CommonUtils.putJsonValueSilently(this, "pi_from_position", if (fromPos.isNullOrEmpty()) "default" else fromPos)
                        CommonUtils.putJsonValueSilently(this, "pi_stay_time", stayTime)
                        it.extra?.let {
                            if (it is OriginalRoomInfo) {
                                CommonUtils.putJsonValueSilently(this, "pi_original_id", it.originalId)
                                CommonUtils.putJsonValueSilently(this, "pi_room_type", it.roomType)
                            } else if (it is PartyPageExtra) {
                                CommonUtils.putJsonValueSilently(this, "pi_activity_id", it.partyId)
                            } else if (it is TimeConfig) {
                                CommonUtils.putJsonValueSilently(this, "pi_user_id", it.initDelay)
                            }
                        }
                    }
                    AppLogNewUtils.onEventV3("pi_leave_page", params)
                    PiLog.d("PageMonitor", "pi_leave_page -> $params")
                }
            }
    }
}

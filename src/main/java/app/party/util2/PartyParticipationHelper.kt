/*
 * Tracks listeners for party participation results and, after a participation error, reloads the
 * party to decide whether the user is actually booked. A booked party that is still upcoming or in
 * progress is reported as joined. Once a share token is fetched, it is also added to the system
 * calendar on the foreground activity, and calendar permissions are requested if needed. Results
 * reach listeners through notifyParticipation, which delivers them on the main thread, either
 * directly or through a posted PartyStateBroadcastTask.
 */
package app.party.util2

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.apm.util.ApmUtils
import app.calendar.CalendarHelper
import app.info.AppUtil.mainHandler
import app.party.api.PartyCallback
import app.party.api.PartyResultListener
import app.party.api.action.PartyOperation
import app.party.bean2.ResourceStatus
import app.party.create.PartyDetailService
import app.permission.PermissionHelper
import app.share.token.ShareTokenService
import app.slide.preview.ActivityStack
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PartyParticipationHelper : PartyCallback {

    /**
     * Runs on GlobalScope, so the work is not tied to any screen and keeps going after the caller
     * goes away; the server's party details decide the outcome, not the error itself.
     */
    override fun onError(partyId: String) {
        GlobalScope.launch {
            try {
                // If no details come back, nothing is reported to listeners.
                val details = PartyDetailService.getPartyDetails(partyId) ?: return@launch
                val base = details.partyMeta
                val status = base.partyStatus()
                if (!details.isBooked || (status.status != ResourceStatus.TODO.status && status.status != ResourceStatus.DOING.status)) {
                    notifyParticipation(false, partyId)
                    return@launch
                }

                // Success is reported before the share token and calendar work, so listeners do
                // not wait on it and calendar problems do not change the result.
                PartyParticipationHelper.notifyParticipation(true, partyId)

                //统一调起日历
                ShareTokenService.queryShareToken(ShareTokenService.ShareTokenPage.Calendar, null) {

                    // The calendar insert is skipped when the app is in the background or the top
                    // activity is not a ComponentActivity, because both the lifecycle scope and
                    // the permission request need that activity.
                    if (!ActivityStack.inBackground && ActivityStack.getCurrentActivity() is ComponentActivity) {
                        val topScopedActivity = ActivityStack.getCurrentActivity() as ComponentActivity
                        val title = base.name
                        // The share token handed to this callback becomes the share_key in the
                        // event's description link, next to the party id.
                        val description = "https://m.party.example/landing-h5/activity-detail/index.html?activity_id=$partyId&share_key=$it&scene=system_calendar"
                        // Times are scaled by 1000, so a startTime of 1,000 becomes 1,000,000 for
                        // the calendar event.
                        val startDate = base.startTime * 1000
                        val endDate = base.endTime * 1000

                        val permissions = arrayOf(
                            "android.permission.READ_CALENDAR",
                            "android.permission.WRITE_CALENDAR"
                        )

                        // With read and write permissions both granted, the event is inserted at
                        // once; otherwise the insert runs only from the grant callback, and the
                        // two refusal callbacks just log.
                        if (PermissionHelper.hasPermissions(topScopedActivity, *permissions))
                            // lifecycleScope ties the insert to the activity, so it is cancelled
                            // if that activity is destroyed first.
                            topScopedActivity.lifecycleScope.launch {
                                CalendarHelper.insertCalendarEvent(
                                    topScopedActivity,
                                    title,
                                    description,
                                    startDate,
                                    endDate
                                ).apply {
                                    PiLog.d(
                                        "PartyParticipationHelper",
                                        "code = $resultCode, eventId = $eventId"
                                    )
                                }
                            }
                        else
                            PermissionHelper
                                .requestPermissions(
                                    topScopedActivity,
                                    "calendar",
                                    permissions,
                                    {
                                        topScopedActivity.lifecycleScope.launch {
                                            CalendarHelper.insertCalendarEvent(
                                                topScopedActivity,
                                                title,
                                                description,
                                                startDate,
                                                endDate
                                            ).apply {
                                                PiLog.d(
                                                    "PartyParticipationHelper",
                                                    "code = $resultCode, eventId = $eventId"
                                                )
                                            }
                                        }
                                    },
                                    NoCalendarPermission,
                                    CalendarPermissionDenied
                                )
                    }
                }

            } catch (e: NetworkException) {
                // A network error whose code matches the Cancel operation value is reported as not
                // joined; any other network error is only logged and listeners hear nothing.
                if (e.code == PartyOperation.Cancel.value) {
                    notifyParticipation(false, partyId)
                } else {
                    PiLog.w("PartyParticipationHelper", "participateParty -> getPartyDetails, $e")
                }
            }
        }
    }

    /**
     * Iterated only on the main thread, through notifyParticipation or PartyStateBroadcastTask.
     */
    @JvmField
    val listeners = ArrayList<PartyResultListener>()

    /**
     * There is no duplicate check, so a listener added twice is called twice per result.
     */
    override fun onPartyAdded(listener: PartyResultListener) {
        listeners.add(listener)
    }

    override fun onPartyRemoved(listener: PartyResultListener) {
        // Removes one occurrence per call, so a listener added twice must be removed twice.
        listeners.remove(listener)
    }

    /**
     * Listeners are called in the order they were added.
     */
    fun notifyParticipation(status: Boolean, partyId: String) {
        if (ApmUtils.isMainThread()) {
            listeners.forEach {
                it.onResult(status, partyId)
            }
        } else {
            // Off the main thread the broadcast is posted to the main handler, so this method
            // iterates listeners only on the main thread, even when called from onError's
            // coroutine.
            mainHandler.post(PartyStateBroadcastTask(status, partyId))
        }
    }
}

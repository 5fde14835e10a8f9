/*
 * Permission callback that ignores the permission array and only logs a calendar-insert warning.
 */
package app.party.util2

import com.bytedance.android.pi.log.PiLog

object CalendarPermissionDenied : (Array<String>) -> Unit {
    override fun invoke(permissions: Array<String>) {
        PiLog.w("PartyParticipationHelper", "insert system calendar failed, no permission")
    }
}

/*
 * Reports a stopped party activity on the Default dispatcher, then calls eventBuffer.onExit; if
 * pendingEvents.taskQueue already holds tasks, that work is appended there rather than run now.
 */
package app.room.events2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EnterRoomEvent2.reportExitParty(activityId: Long, duration: Long) {
    // showType and location are captured now, even when the report is queued for later
    val showType = this.showType
    val location = this.location
    // With nothing queued, the report runs immediately and this call suspends until both steps
    // finish.
    if (pendingEvents.taskQueue.isEmpty()) {
        withContext(Dispatchers.Default) {
            RoomEvents.reportActivityStopped(session, activityId, showType, location, duration)
            eventBuffer.onExit()
        }
    } else {
        // The added lambda carries activityId, duration and the captured values; nothing in this
        // function runs it.
        pendingEvents.taskQueue.add {
            withContext(Dispatchers.Default) {
                RoomEvents.reportActivityStopped(session, activityId, showType, location, duration)
                eventBuffer.onExit()
            }
        }
    }
}

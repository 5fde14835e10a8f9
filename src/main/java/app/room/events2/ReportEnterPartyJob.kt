/*
 * Reports entering an activity for an EnterRoomEvent2. If pendingEvents has no queued tasks, it
 * logs the start and updates eventBuffer now on Dispatchers.Default. Otherwise it appends the same
 * work to the queue.
 */
package app.room.events2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EnterRoomEvent2.reportEnterParty(activityId: Long) {
    // showType and location are read now, so a queued task uses the values from this call rather
    // than later ones.
    val type = showType
    val shared = location
    val p = pendingEvents
    if (p.taskQueue.isEmpty()) {
        withContext(Dispatchers.Default) {
            RoomEvents.reportActivityStarted(session, activityId, type, shared)
            eventBuffer.roomId = activityId
            eventBuffer.onEnter(session, type, shared)
        }
    } else {
        // queued tasks run later; this one switches to the default dispatcher itself
        p.taskQueue.add {
            withContext(Dispatchers.Default) {
                RoomEvents.reportActivityStarted(session, activityId, type, shared)
                eventBuffer.roomId = activityId
                eventBuffer.onEnter(session, type, shared)
            }
        }
    }
}

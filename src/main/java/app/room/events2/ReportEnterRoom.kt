package app.room.events2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 进入房间
 */
suspend fun EnterRoomEvent2.reportEnterRoom() {
    // showType and location are captured now, even when the report is queued for later
    val showType = this.showType
    val location = this.location
    // Only an empty queue runs the report now; otherwise it would overtake tasks added earlier.
    if (pendingEvents.taskQueue.isEmpty()) {
        withContext(Dispatchers.Default) {
            RoomEvents.reportEnterRoom(session, showType, location)
            eventQueue.onEnter(session, showType, location)
        }
    } else {
        // Appended behind pending tasks so reports keep their order.
        pendingEvents.taskQueue.add {
            withContext(Dispatchers.Default) {
                RoomEvents.reportEnterRoom(session, showType, location)
                eventQueue.onEnter(session, showType, location)
            }
        }
    }
}

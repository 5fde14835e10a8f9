package app.room.broadcast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The cached time is replaced at once, so isBroadcastClosed sees it. The write runs on IO in
 * GlobalScope, outside any screen's lifecycle. A conflicting row is ignored.
 */
internal fun ignoreBroadcastJob(roomId: Long, broadcastTime: Long) {
    synchronized(ClosedBroadcastStore.closedRooms) { ClosedBroadcastStore.closedRooms[roomId] = broadcastTime }
    GlobalScope.launch(Dispatchers.IO) {
        ClosedBroadcastStore.database.getBroadcastDao().insert(ClosedBroadcastItem(roomId, broadcastTime))
    }
}

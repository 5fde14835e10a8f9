/*
 * Stores the leave-room event under the exit-room- prefix, with JSON from RoomEvents and the
 * elapsed time passed as timestamp.
 */
package app.room.events2

import app.room.data.RoomSessionManager
import com.bytedance.android.pi.util.AppLocation

class ExitRoomEventInsurer : EventSender("exit-room-") {
    override suspend fun collectEventJson(
        session: RoomSessionManager.RoomSession, showType: String, location: AppLocation,
        timestamp: Long
    ) = RoomEvents.collectExitRoomEvenJson(
        session, showType, location, timestamp
    )
}

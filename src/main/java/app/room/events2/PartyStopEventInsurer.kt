/*
 * Stores the activity-end event under the party-stop- prefix, with JSON built by RoomEvents for
 * roomId.
 */
package app.room.events2

import app.room.data.RoomSessionManager
import com.bytedance.android.pi.util.AppLocation

class PartyStopEventInsurer : EventSender("party-stop-") {
    /**
     * Stays 0 unless set before the periodic writes run.
     */
    var roomId = 0L

    override suspend fun collectEventJson(
        session: RoomSessionManager.RoomSession, showType: String, location: AppLocation,
        timestamp: Long
    ) = RoomEvents.collectActivityStopEventJson(
        session, roomId, showType, location, timestamp
    )
}

/*
 * Performs a single refresh of the room's online user count for the given session.
 */
package app.room.data

internal class UpdatePeriodicallyInitialCoroutine(private val session: RoomSessionManager.RoomSession) {
    suspend fun invoke() {
        RoomSessionManager.refreshRoomOnlineUserCount(session)
    }
}

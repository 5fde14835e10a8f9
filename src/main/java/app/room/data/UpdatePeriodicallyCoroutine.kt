/*
 * Refreshes a session's room info in an endless loop. The wait before each refresh grows by 2
 * seconds per attempt, kept between 1 and 10 seconds.
 */
package app.room.data

import kotlinx.coroutines.delay

@Suppress("MagicNumber")
internal class UpdatePeriodicallyCoroutine(private val session: RoomSessionManager.RoomSession) {
    suspend fun invoke() {
        var attempt = 0
        while (true) {
            // Attempt 0 gives 0, raised to 1000 ms. Attempt 3 gives 6000 ms, and attempt 5 onward
            // is capped at 10000 ms.
            val delayMillis = (attempt * 2000L).coerceAtLeast(1000L).coerceAtMost(10000L)
            delay(delayMillis)
            attempt++

            RoomSessionManager.refreshRoomInfo(session)
        }
    }
}

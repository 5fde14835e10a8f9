/*
 * Handles the app going to the background. After a 5-second wait it sets the exit flag and
 * preempts the current session, unless a floating room is showing or a phantom room session
 * exists.
 */
package app.room.data

import app.util.CommonUtils
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.delay

internal class OnAppBackgroundCoroutine {
    suspend fun invoke() {
        // If this coroutine is cancelled during the wait, none of the steps below run.
        delay(5000)
        // The flag is set before the checks, so it is raised even when the session is kept.
        RoomSessionManager.exitRoomIfWeCan = true
        val floatingRoom = RoomSessionManager.sessionListener.floatingRoom?.showing ?: false
        val inPhantomRoom = null != PhantomRoom.currentSession
        PiLog.i("Room@Pi", CommonUtils.newBuilderWithText("RoomSessionManager.onAppBackground: timed-out, currentSession != null => ")
                            .append(null != RoomSessionManager.currentSession).append(", hasFloatingRoom = ").append(floatingRoom)
                            .append(", inPhantomRoom = ").append(inPhantomRoom).toString())
        if (!floatingRoom && !inPhantomRoom) {
            RoomSessionManager.currentSession?.preempt()
        }
    }
}

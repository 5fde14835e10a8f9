/*
 * Reports a room exit with its duration and then calls onExit on the exit insurer. run() reports
 * at once on the IO dispatcher when no tasks are pending, otherwise it appends the same report to
 * the pending queue.
 */
package app.room.events2

import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReportExitRoomJob(
  private val enterRoomEvent2: EnterRoomEvent2,
  private val duration: Long,
) {
  suspend fun run() {
    // These are read before any suspension, so later changes to EnterRoomEvent2 do not alter this
    // report.
    val showType = enterRoomEvent2.showType
    val location = enterRoomEvent2.location
    val pendingEvents = enterRoomEvent2.pendingEvents

    // Report right away when nothing is queued, otherwise queue behind the pending tasks
    if (pendingEvents.taskQueue.isEmpty()) {
      withContext(Dispatchers.IO) {
        ReportExitRoomWorker(enterRoomEvent2, showType, location, duration).run()
      }
    } else {
      // The report is only stored here; whenever it runs, it uses the values captured above.
      pendingEvents.taskQueue.add {
        ReportExitRoomLauncher(enterRoomEvent2, showType, location, duration).run()
      }
    }
  }

  private class ReportExitRoomLauncher(
    private val enterRoomEvent2: EnterRoomEvent2,
    private val showType: String,
    private val location: AppLocation,
    private val duration: Long) {
    suspend fun run() {
      withContext(Dispatchers.IO) {
        ReportExitRoomWorker(enterRoomEvent2, showType, location, duration).run()
      }
    }
  }

  private class ReportExitRoomWorker(
    private val enterRoomEvent2: EnterRoomEvent2,
    private val showType: String,
    private val location: AppLocation,
    private val duration: Long) {
    suspend fun run() {
      RoomEvents.reportExitRoom(
        enterRoomEvent2.session,
        showType,
        location,
        duration,
      )
      // Runs only after reportExitRoom returns; if that throws, onExit is skipped.
      enterRoomEvent2.eventQueue.onExit()
    }
  }
}

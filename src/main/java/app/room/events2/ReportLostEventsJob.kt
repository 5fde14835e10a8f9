/*
 * Under EventSender's mutex, passes every file in the room-events directory, created first if
 * absent, to EventSender.handleEventFile, with no age or name filter.
 */
package app.room.events2

import app.hybrid.monitor.util.CommonUtils
import kotlinx.coroutines.sync.withLock
import java.io.File

internal class ReportLostEventsJob {
  suspend fun run() {
    val mutex = EventSender.mutex
    mutex.withLock {
      for (file in File(CommonUtils.appContext.filesDir, "room-events").also { it.mkdir() }.listFiles() ?: arrayOf()) {
        EventSender.handleEventFile(file)
      }
    }
  }
}

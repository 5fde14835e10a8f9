/*
 * Times how long a room session stays under each show type and each activity, launching enter and
 * exit reports on the main dispatcher at every change. Assigning a new showType reports the old
 * one's elapsed uptime and then starts timing the new one. Each half also ends or begins the
 * room's current activity when the room is visible and that activity is in state 20. beginActivity
 * and endActivity keep one activity id open, with 0 meaning none, and start() resends event files
 * left from earlier runs.
 */
package app.room.events2

import android.os.SystemClock
import app.room.data.RoomSessionManager.RoomSession
import app.hybrid.monitor.util.CommonUtils
import app.room.events.SequencedTasks
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.*
import java.io.File

class EnterRoomEvent2 {
  var showType = ""
    set(value) {
      if (value == field) {
        return
      }
      // While the session cannot resume, the value goes only to pendingShowType; the field, timers
      // and reports stay unchanged.
      if (!session.canResume) {
        pendingShowType = value
        return
      }
      PiLog.i("Room@Pi", "EnterRoomEvent.showType setter: change showType from $field to $value")
      val oldShowType = field
      // An empty old value has no exit to report, so a change from "" to "feed" runs only the
      // enter half.
      if (oldShowType.isNotEmpty()) {
        val duration = SystemClock.uptimeMillis() - showStartTime
        showStartTime = 0
        // On the main thread, Main.immediate runs the job at once up to its first suspension, so
        // it reads showType and location before they are reassigned below.
        GlobalScope.launch(Dispatchers.Main.immediate) {
          ReportExitRoomJob(this@EnterRoomEvent2, duration).run()
        }
        val roomInfo = session.roomInfo
        // Visible means loaded with errorCode 0 and a visibility status not in the entry
        // parameters' forbidden list.
        val visibleRoom = if (roomInfo != null && roomInfo.errorCode == 0 && roomInfo.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses) roomInfo else null
        if (visibleRoom != null && visibleRoom.metaInfo.currentActivityId != 0L && visibleRoom.metaInfo.currentActivityState == 20) {
          endActivity()
        }
      }
      if (oldShowType != "") {
        location = AppLocation(oldShowType)
      }
      field = value
      if (value.isNotEmpty()) {
        showStartTime = SystemClock.uptimeMillis()
        GlobalScope.launch(Dispatchers.Main.immediate) {
          reportEnterRoom()
        }
        val roomInfo = session.roomInfo
        val visibleRoom = if (roomInfo != null && roomInfo.errorCode == 0 && roomInfo.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses) roomInfo else null
        if (visibleRoom != null && visibleRoom.metaInfo.currentActivityId != 0L && visibleRoom.metaInfo.currentActivityState == 20) {
          beginActivity(visibleRoom.metaInfo.currentActivityId)
        }
      }
    }


  val eventQueue = ExitRoomEventInsurer()
  var showStartTime = 0L
  val eventBuffer = PartyStopEventInsurer()
  val pendingEvents = SequencedTasks()
  var activityId: Long = 0
  var activityStartTime = 0L

  var location = AppLocation()

  var pendingShowType: String = ""

  /** Where the user came from, taken from the entry parameters. */
  var from: AppLocation = AppLocation()

  val session: RoomSession
  constructor(session: RoomSession) {
    this.session = session
  }

  fun beginActivity(activityId: Long) {
    // 防止触发函数被重复调用
    if (this.activityId == activityId) {
      return
    }

    if (this.activityId != 0L) {
      endActivity()
    }

    activityStartTime = SystemClock.uptimeMillis()
    this.activityId = activityId
    GlobalScope.launch(Dispatchers.Main.immediate) {
      reportEnterParty(activityId)
    }
  }

  fun endActivity() {
    if (activityId == 0L) {
      return
    }
    val duration = SystemClock.uptimeMillis() - activityStartTime
    // Copied first so the launched report carries the ending id, not the 0 written next.
    val activityId = this.activityId
    activityStartTime = 0
    this.activityId = 0
    GlobalScope.launch(Dispatchers.Main.immediate) {
      reportExitParty(activityId, duration)
    }
  }

  /**
   * Called once the session has entered the room: event files that an earlier run left behind
   * (the app died before it could report the exit) are reported now. A live sender rewrites its
   * file every 15 s, so only files untouched for longer than two such rounds count as left
   * behind.
   */
  suspend fun start() {
    withContext(Dispatchers.IO) {
      val current = setOf(eventQueue.getEventFile().name, eventBuffer.getEventFile().name)
      val dir = File(CommonUtils.getAppContext().filesDir, "room-events")
      for (file in dir.listFiles() ?: arrayOf()) {
        // For example, a file modified 20 s ago is skipped and one modified 40 s ago is reported.
        if (file.name !in current && System.currentTimeMillis() - file.lastModified() > 30_000L) {
          EventSender.handleEventFile(file)
        }
      }
    }
  }
}

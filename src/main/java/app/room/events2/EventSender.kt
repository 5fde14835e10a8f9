/*
 * Keeps a pending room event on disk while a session is open, so a file still present can be sent
 * later by handleEventFile. onEnter records the start time and launches a loop that rewrites the
 * file every 15 seconds with JSON from the subclass's collectEventJson. onExit cancels that loop,
 * waits for it and deletes the file. handleEventFile logs one stored file as leave-room or
 * activity-end by its name prefix.
 */
package app.room.events2

import android.os.SystemClock
import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

abstract class EventSender(private val prefix: String) {
    companion object {
        internal val mutex = Mutex()
        private val instance: EventSender? = null

        var debugEnabled = false

        @JvmStatic
        fun handleEventFile(file: File) {
            val filename = file.name
            PiLog.i("Room@Pi", "ExitRoomEventInsurer.handleEventFile: filename = $filename")
            try {
                val json = JSONObject(file.readText())
                if (filename.startsWith("exit-room-"))
                    AppLogNewUtils.onEventV3("pi_leave_room", json)
                else if (filename.startsWith("party-stop-"))
                    AppLogNewUtils.onEventV3("pi_activity_end", json)
            } catch (e: Exception) {
                PiLog.w("Room@Pi", "ExitRoomEventInsurer.handleEventFile: ", e)
            } finally {
                // Deletion is in finally, so a file with unreadable JSON or an unknown prefix is
                // removed too.
                file.delete()
            }
        }
    }

    private var eventFile: File? = null

    fun getEventFile(): File {
        var file = eventFile
        if (file == null) {
            val context = CommonUtils.getAppContext()
            val rootDir = File(context.filesDir, "room-events").also { it.mkdir() }
            // The name is the prefix plus the current millis, which is the prefix handleEventFile
            // matches on; it is created once and then reused.
            file = File(rootDir, prefix + System.currentTimeMillis())
            eventFile = file
        }
        return file
    }

    private var enterTime = 0L

    private var exitJob: Job? = null

    suspend fun onEnter(
        session: RoomSessionManager.RoomSession,
        showType: String,
        location: AppLocation
    ) {
        // Waits for the shared lock; nothing is done while holding it
        mutex.withLock { }
        enterTime = SystemClock.uptimeMillis()
        // Persists the event every 15 seconds while the session can resume
        exitJob = GlobalScope.launch {
            while (session.canResume) {
                updateJson(session, showType, location)
                delay(15000L)
            }
        }
    }

    abstract suspend fun collectEventJson(
        session: RoomSessionManager.RoomSession,
        showType: String,
        location: AppLocation,
        timestamp: Long
    ): JSONObject

    suspend fun updateJson(
        session: RoomSessionManager.RoomSession, showType: String, location: AppLocation
    ) {
        // Measured in uptime millis from onEnter; if onEnter never ran, enterTime is 0 and this is
        // the whole uptime.
        val elapsed = SystemClock.uptimeMillis() - enterTime
        collectEventJson(session, showType, location, elapsed).also { json ->
            getEventFile().writeText(json.toString())
        }
    }

    suspend fun onExit() {
        val job = exitJob
        if (job != null) {
            exitJob = null
            // Joining before the delete below stops a later loop write from recreating the file.
            job.cancelAndJoin()
        }
        getEventFile().delete()
    }
}

/*
 * Parses each session control message as JSON and feeds it to the media manager's event handler.
 */
package app.room.media

import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.flow.collect
import org.json.JSONException
import org.json.JSONObject

internal class VideoCtrlMsgHandler(private val manager: MediaManager) {

  suspend fun run() {
    manager.session.sessionJobCollector.ctrlMsgFlow.collect { resCtrlMsg ->
        try {
            manager.handleEvent(JSONObject(resCtrlMsg))
        } catch (e: JSONException) {
            // Text that fails to parse is logged with its raw content and skipped, so collection
            // continues with later messages.
            PiLog.e("Room@Pi", "MediaManager.videoCtrlMsgHandler: origin = $resCtrlMsg", e)
        }
    }
  }
}

/*
 * Handles a party-end message: it closes the activity, stops playback unless the party ended as
 * finished with progress, and then shows a banned dialog or a cancel toast depending on the
 * reason.
 */
package app.room.media

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import org.json.JSONObject

class EndReasonRunnable(private val manager: MediaManager, private val message: JSONObject) : Runnable {
    override fun run() {
        // The party's stay is closed (reported) for every reason before deciding whether to stop.
        manager.session.sessionStateHolder.endActivity()
        val reason = message.optString("reason", "")
        // A finished end with lastProgressMs 0 still stops, and a missing reason reads as empty,
        // so it stops too.
        if (reason != "finished" || manager.lastProgressMs <= 0) {
            manager.stop()
        }
        when (reason) {
            "banned" -> manager.showBannedDialog()
            "canceled" -> CommonUtils.applyContextSetting(
                "getContext()",
                R.string.room_main_msg_activity_cancel
            )
        }
    }
}

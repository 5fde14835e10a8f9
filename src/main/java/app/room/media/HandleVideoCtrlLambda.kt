/*
 * Applies one video-control command from a JSON message to the media manager. Pause, resume and
 * stop pass the fixed codes 1, 2 and 3 to updatePlayInfo. Seek rewrites the stored play progress
 * in the room-info flow and then moves the player.
 */
package app.room.media

import android.os.SystemClock
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class HandleVideoCtrlLambda(private val json: JSONObject, private val manager: MediaManager) {
    public fun run() {
        // getString throws if op is absent, so a message without it never reaches the unknown-op
        // log.
        val op = json.getString("op")
        when (op) {
            "pause" -> {
                val position = json.optLong("position", -1L)
                manager.updatePlayInfo(1, position)
            }
            "resume" -> {
                manager.updatePlayInfo(2, -1L)
            }
            "stop" -> {
                manager.updatePlayInfo(3, -1L)
            }
            "seek" -> {
                // Unlike pause, seek requires a position, and getLong throws when it is missing.
                val position = json.getLong("position")
                val session = manager.session
                // 仅在房间信息无错误时复制并更新播放进度
                session.roomInfoFlow.update {
                    if (it.errorCode == 0) {
                        it.clone().also { updated ->
                            updated.metaInfo.playInfo.let { info ->
                                info.fetchTime = SystemClock.uptimeMillis()
                                info.progressMs = position
                            }
                            updated.session = session
                        }
                    } else {
                        it
                    }
                }
                // The room info is updated even when no player exists yet.
                val player = manager.player ?: return
                player.seek(position, null)
            }
            else -> {
                PiLog.w("Room@Pi", "MediaManager.handleVideoCtrl: unknown op [$op]")
            }
        }
    }
}

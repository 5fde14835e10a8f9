/*
 * Collects control messages from the session for as long as the calling coroutine runs. A message
 * of type room-banned triggers checkKickOut and then finishHandler.
 */
package app.room.intro

import com.bytedance.android.pi.room.room.KickOutHandler
import kotlinx.coroutines.flow.collect
import org.json.JSONObject

/**
 * 监听房间封禁消息
 */
suspend fun KickOutHandler.observeRoomBan() {
    session.sessionJobCollector.ctrlMsgFlow.collect {
        try {
            val json = JSONObject(it)
            when (json.getString("type")) {
                "room-banned" -> {
                    KickOutHandler.checkKickOut()
                    finishHandler()
                }
            }
        } catch (_: Exception) {
        }
    }
}

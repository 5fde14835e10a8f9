/*
 * Relays room chat messages to Unity as speech bubbles, off the main thread on
 * Dispatchers.Default.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.room.game.GamePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

internal suspend fun msgBubbleUpdater(gamePresenter: GamePresenter) {
    val msgFlow = gamePresenter.roomPresenter.session.sessionJobCollector.msgFlow
    withContext(Dispatchers.Default) {
        // collect handles every message in order, unlike collectLatest, so a slow Unity call
        // delays later bubbles rather than dropping them.
        msgFlow.collect { roomMessage ->
            if (gamePresenter.gameViewModel.initialized) {
                val senderUid = roomMessage.senderUid
                val content = roomMessage.msg.toString()
                // For example, sender 42 sending "hi" gives
                // {"state":"show","person":42,"type":"text","msg":"hi"}.
                val payload = JSONObject().apply {
                    put("state", "show")
                    put("person", senderUid)
                    put("type", "text")
                    put("msg", content)
                }
                UnityBridge.callUnityHard("showChatMsg", payload.toString(), retries = 1)
            }
        }
    }
}

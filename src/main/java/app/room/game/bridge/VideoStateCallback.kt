/*
 * Logs a video-state message from the game and reads its state field, answering success, or 400
 * with the exception text when the JSON is malformed or has no "state" key.
 */
package app.room.game.bridge

import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import org.json.JSONObject

class VideoStateCallback(val gameActions: GameActionCallbacks) {

    suspend fun invoke(param: String): BridgeResponse {
        PiLog.i(
            "Room@Pi",
            "GameActionCallbacks.videoStateCallback: param = $param"
        )
        return try {
            val data = JSONObject(param)
            val state = data.getString("state") ?: ""
            if (state == "FinishedPlaying") {}
            BridgeResponse.SUCCESS
        } catch (e: Exception) {
            BridgeResponse(400, e.toString())
        }
    }
}

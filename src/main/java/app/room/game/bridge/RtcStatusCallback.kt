/*
 * Requests a user id for the channel from the plugin's rtcService, answering 200 with the result
 * or 500 without a service.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class RtcStatusCallback {
    suspend fun invoke(channel: String): BridgeResponse {
        val authApi = RoomPlugin.instance().rtcService ?: return BridgeResponse(500, "rtcService not set")
        val result = authApi.requestUserId(channel)
        return BridgeResponse(200, result)
    }
}

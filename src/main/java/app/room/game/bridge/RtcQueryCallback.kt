/*
 * Requests a token from the plugin's RTC service with the raw params and returns the reply as 200,
 * or returns 500 when no service is set.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class RtcQueryCallback {

    suspend fun invoke(params: String): BridgeResponse {
        val rtcService = RoomPlugin.getInstance().rtcService ?: return BridgeResponse(500, "rtcService not set")
        val response = rtcService.requestToken(params)
        return BridgeResponse(200, response)
    }
}

/*
 * Logs the plugin's RTC service out and reports success, ignoring params; a missing service gives
 * a 500 response.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class RtcStopCallback {
    suspend fun invoke(params: String): BridgeResponse {
        val rtcService = RoomPlugin.getInstance().rtcService ?: return BridgeResponse(500, "rtcService not set")
        rtcService.logout()
        return BridgeResponse.SUCCESS
    }
}
